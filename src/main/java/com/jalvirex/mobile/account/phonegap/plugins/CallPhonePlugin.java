/*
 * Starts a phone call, or opens the dialer, for the number sent from JavaScript. Both "telNo" and
 * "callStatus" must be present and non-empty before any intent is built.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvirex.adf.config.CommonUtils;

/**
 * 拨打电话插件
 */
public class CallPhonePlugin extends CordovaPlugin{

	@Override
	public boolean execute( String action, JSONArray arrayArg, CallbackContext callbackContext) throws JSONException {

		boolean isSuccess = false;

		JSONObject paramsJSONObj = arrayArg.getJSONObject(0);

		// getString throws JSONException when either key is absent, and that exception leaves
		// execute uncaught.
		String telNo = paramsJSONObj.getString( "telNo" );
		String callStatus = paramsJSONObj.getString( "callStatus" );

		//手机号码
		if( CommonUtils.isEmptyString( telNo ) ){
			callbackContext.error( "手机号码【telNo】不能为空" );
			//拨打状态			
		}else if( CommonUtils.isEmptyString( callStatus ) ){
			callbackContext.error( "拨打类型【callStatus】不能为空，eg: 1进入拨打界面, 2直接拨打电话" );
		}else{
			Intent callIntent = new Intent();
			// The number is turned into a "tel:" URI. ACTION_DIAL only fills in the dialer, while
			// ACTION_CALL places the call at once.
			callIntent.setData( Uri.parse( "tel:" + telNo ) );

			if( callStatus.equals( "1" ) ){
				callIntent.setAction( Intent.ACTION_DIAL );
			}else if( callStatus.equals( "2" ) ){
				callIntent.setAction( Intent.ACTION_CALL );
			}
			// NEW_TASK lets the phone activity start as its own task, separate from the calling
			// activity.
			callIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

			cordova.getActivity().startActivity( callIntent );

			callbackContext.success();
			isSuccess = true;
		}

		// Returns false after either validation error and true once the intent is started.
		return isSuccess;
	}
}
