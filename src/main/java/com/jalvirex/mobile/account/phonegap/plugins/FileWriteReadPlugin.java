/*
 * Reads or writes a client id stored in a named file through MetaFileStore, based on the "type"
 * argument. A write stores "client_id" in the file. A read returns the file's contents when the
 * file exists. Otherwise it creates the file and returns an integer from the app manifest's
 * meta-data instead.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalvirex.mobile.account.tools.MetaFileStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvirex.adf.config.CommonUtils;

/**
 * 文件读写插件
 */
public class FileWriteReadPlugin extends CordovaPlugin{

	private static final String WRITE_MODE = "write";
	private static final String READ_MODE = "read";

	@Override
	public boolean execute( String action, JSONArray arrayArg, CallbackContext callbackContext) throws JSONException {

		boolean isSuccess = false;

		MetaFileStore metaManager = new MetaFileStore();

		// getString throws JSONException when any of the four keys is missing, even keys the
		// chosen mode does not use.
		String userId = arrayArg.getJSONObject(0).getString( "client_id" );
		String clientType = arrayArg.getJSONObject(0).getString( "type" );
		String metaFileName = arrayArg.getJSONObject(0).getString( "fileName" );
		String metaName = arrayArg.getJSONObject(0).getString( "metaName" );

		//常用判断
		if( CommonUtils.isEmptyString( clientType ) ){
			callbackContext.error( "参数type不能为空" );
			isSuccess = false;
		}else if( CommonUtils.isEmptyString( metaFileName ) ){
			callbackContext.error( "参数fileName不能为空" );
			isSuccess = false;
		}else if( clientType.equals( WRITE_MODE ) && CommonUtils.isEmptyString( userId ) ){
			callbackContext.error( "参数client_id不能为空" );
			isSuccess = false;
		}else{
			if( clientType.equals( READ_MODE ) ){

				if( metaManager.exists( metaFileName ) ){

					callbackContext.success( new JSONObject().put( "client_id", metaManager.read( metaFileName ) ) );

					return true;
				}else{

					try {

						// On the first read, the file is created and the value comes from the
						// manifest meta-data entry named by metaName.
						metaManager.create( metaFileName );

						ApplicationInfo info = cordova.getActivity().getPackageManager().getApplicationInfo( cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA );
						// Bundle.getInt returns 0 when the key is absent.
						Integer metaData = info.metaData.getInt( metaName );

						// A "0" is put in front of the number, so meta-data 5 is returned as "05",
						// and a missing entry gives "00".
						callbackContext.success( new JSONObject().put( "client_id", "0"+metaData ) );

						return true;

					} catch ( PackageManager.NameNotFoundException e ) {
						e.printStackTrace();
						callbackContext.error( e.getLocalizedMessage() );
					} catch ( IOException e ) {
						e.printStackTrace();
						callbackContext.error( e.getLocalizedMessage() );
					}
				}
			}else if( clientType.equals( WRITE_MODE ) ){
				// The client id's bytes, in the platform default charset, become the file's
				// contents.
				metaManager.write( metaFileName , new ByteArrayInputStream( userId.getBytes() ) );

				callbackContext.success();
				return true;
			}

			// This line is reached for a type other than read or write, and for a read whose
			// creation or meta-data lookup failed. In these cases execute returns true.
			isSuccess = true;
		}

		return isSuccess;
	}
}
