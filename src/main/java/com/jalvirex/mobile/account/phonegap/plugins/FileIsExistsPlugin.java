/*
 * Tells JavaScript whether a user's certificate or a saved local image exists. Both "userId" and
 * "mediaid" must be non-empty. For "certificate", the check goes through CertManager. For any
 * other media id, it checks a JPEG file on external storage. Either way, the reply is a success
 * whose "mediaId" echoes the request when the item exists, or is empty when it does not.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.os.Environment;
import android.util.Log;

import com.jalvirex.mobile.account.cert.CertManager;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.util.FileUtil;
import com.jalvirex.mobile.account.base.util.StringUtil;

/**
 * 检测用户证书或本地图片是否存在
 */
public class FileIsExistsPlugin extends CordovaPlugin {

	@Override
	public boolean execute( String action, JSONArray arrayArg, CallbackContext callbackContext) {

		boolean isSuccess = false;
		try {

			Log.i( getClass().getSimpleName(), "调用文件检测插件：" + arrayArg.toString() );
			//获取参数
			JSONObject paramsJSONObj = arrayArg.getJSONObject(0);//JSON对象
			String userId = paramsJSONObj.optString( "userId" );
			String mediaId = paramsJSONObj.optString( "mediaid" );

			//-----------------参数检测----------------
			if( StringUtil.isEmptyOrNull( userId ) ){
				callbackContext.error( "参数[0]:用户ID不能为空" );
			}else if( StringUtil.isEmptyOrNull( mediaId ) ){
				callbackContext.error( "参数[1]:媒体类型不能为空"  );
			}else{
				JSONObject finalDatas = new JSONObject();//在函数内部获得该对象

				//获得文件路径
				File externalFilePath = Environment.getExternalStorageDirectory();
				StringBuilder filePath = new StringBuilder();

				// "certificate" is the only media id that goes through the certificate store.
				// Every other value is treated as an image name.
				if( mediaId.equals( "certificate" ) ){

					String type = paramsJSONObj.optString( "type" );

					//对type参数进行检验
					if( StringUtil.isEmptyOrNull( type ) ){
						// The certificate branch also needs "type". Without it, the branch reports
						// an error and returns false right away.
						callbackContext.error( "参数[2]:证书类型[type]不能为空" );
						isSuccess = false;
						return isSuccess;
					}

					//检测不同证书
					if( type.equals( "tw" ) ){
						// "tw" and "zd" select different certificates by adding a suffix to the
						// user id; for example, "1001" becomes "1001_tw". Any other type leaves
						// the id unchanged.
						userId = userId + "_tw";
					}else if( type.equals( "zd" ) ){
						userId = userId + "_zd";
					}

					String appkey = Config.getString( "business", "LICENSE" );
					CertManager certManager = CertManager.getInstance( cordova.getActivity(), appkey );

					// A null certificate means the certificate is absent. The reply then carries
					// an empty mediaId rather than an error.
					if( certManager.getCertificate( cordova.getActivity(), userId, "CERT_STORE_PASSWORD_PLACEHOLDER" ) == null ) {
						finalDatas.put( "mediaId", "" );
					}else{
						finalDatas.put( "mediaId", mediaId );
					}

					callbackContext.success( finalDatas );
					isSuccess = true;
				}else{
					//非证书的判断
					filePath.append( externalFilePath.getAbsolutePath() ).append( "/mobiletrader/" );

					// Builds the path <external storage>/mobiletrader/<userId>_<mediaId>.jpg. For
					// example, user "1001" with media "4" checks ".../mobiletrader/1001_4.jpg".
					filePath.append( userId ).append("_").append( mediaId ).append( ".jpg" );

					//-----------------判断文件是否存在-----------------------
					if( FileUtil.fileExists( filePath.toString() ) ){
						//文件存在
						finalDatas.put("mediaId",mediaId);
						// Both outcomes go through success. The caller tells them apart by whether
						// mediaId is empty.
						callbackContext.success( finalDatas );
					}else{
						//文件不存在
						finalDatas.put( "mediaId", "" );
						callbackContext.success( finalDatas );
					}

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
			callbackContext.error( e.getLocalizedMessage() );
		}
		return isSuccess;
	}
}
