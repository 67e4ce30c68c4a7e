/*
 * Changes the title and message of the dialog kept by the hosting PhoneGapActivity, using two
 * positional string arguments.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.PhoneGapActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

import com.jalvirex.mobile.account.base.util.StringUtil;

public class ChangeDialogInfoPlugin extends CordovaPlugin{

	@Override
	public boolean execute( String action, JSONArray arrayArg, CallbackContext callbackContext) {

		boolean isSuccess = false;
		try {
			// The arguments are read by position: index 0 is the title and index 1 is the message.
			String title = arrayArg.getString( 0 );
			String message = arrayArg.getString( 1 );

			if( StringUtil.isEmptyOrNull( title ) ){
				callbackContext.error( "参数[0]:对话框标题不能为空" );
			}else if( StringUtil.isEmptyOrNull( message ) ){
				callbackContext.error( "参数[1]:对话框内容不能为空" );
			}else{

				( (PhoneGapActivity) this.cordova.getActivity() ).changeDialogInfo( title, message );
				
				callbackContext.success();
				isSuccess = true;
			}
		}catch ( Exception e ) {
			e.printStackTrace();
			callbackContext.error( e.getLocalizedMessage() );
			isSuccess = false;
		}

		return isSuccess;
	}
}
