/*
 * Starts CameraActivity to take a photo or pick one from the gallery. All upload details from the
 * JavaScript call are passed along as intent extras. The plugin checks for an SD card, remembers
 * the calling webview in a static field, and validates the photo type, source and upload URL. It
 * then hands everything to the activity and right away returns the value from Md5Util.sign to
 * JavaScript.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.mobile.account.activitys.CameraActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.mobile.account.base.util.Md5Util;
import com.jalvirex.mobile.account.base.util.StringUtil;

public class CarmeraPlugin extends CordovaPlugin {

	/**
	 * The field is public and static, so code outside this plugin can reach the webview of the
	 * latest call. Each execute call overwrites it.
	 */
	public static CordovaWebView savedWebView = null;

	@Override
	public boolean execute( String action, JSONArray arrayArg, CallbackContext callbackContext ) {

		boolean isSuccess = false;

		try {

			if( !CommonUtils.isSdCardMounted() ){
				Toast.makeText( this.cordova.getActivity(), "无法读取您的SD卡", Toast.LENGTH_LONG ).show();
				// Without an SD card, only a toast is shown. No callback is sent, and the method
				// returns true.
				return true;
			}

			// remember the calling webview
			savedWebView = webView;

			// 获取参数
			JSONObject paramsJSONObj = arrayArg.getJSONObject( 0 );

			// optString returns an empty string for missing keys, so absent values show up as
			// empty in the checks and extras below.
			String phototype = paramsJSONObj.optString( "phototype" );
			String action_str = paramsJSONObj.optString( "action" );
			String uuid = paramsJSONObj.optString( "uuid" );
			String user_id = paramsJSONObj.optString( "user_id" );
			String rodam = paramsJSONObj.optString( "r" );
			// This value is computed from "r" and "key". It is sent both as the "md5" extra and as
			// the success result.
			String ms5 = Md5Util.sign( rodam, paramsJSONObj.optString( "key" ) );
			String img_type = paramsJSONObj.optString( "img_type" );
			String url = paramsJSONObj.optString( "url" );
			paramsJSONObj.optString( "funcNo" );
		
			String id_no = "";
			String client_name = "";
			String mobile_tel = "";
			String qq = "";
			
			try {
				id_no = paramsJSONObj.optString( "id_no" );
				client_name = paramsJSONObj.optString( "client_name" );
				mobile_tel = paramsJSONObj.optString( "mobile_tel" );
				qq = paramsJSONObj.optString( "qq" );
			} catch ( Exception e ) {
			} 

			if( StringUtil.isEmptyOrNull( phototype ) ){
				callbackContext.error( "参数[0]:照片类别不能为空" );
				return false;
			}

			if( StringUtil.isEmptyOrNull( action_str ) ){
				callbackContext.error( "参数[1]:图片来源参数不能为空" );
				return false;
			}

			if( StringUtil.isEmptyOrNull( url ) ){
				callbackContext.error( "上传地址[url]不能为空" );
				return false;
			}
			
			// Only "pai" (take a photo) and "phone" (pick from the album) are accepted. Any other
			// value stops execution before an intent is built.
			if( !action_str.equals( "pai" ) && !action_str.equals( "phone" ) ){
				callbackContext.error( "参数[1]:图片来源参数不正确 pai:拍照片 phone:从相册选取" );
				return false;
			}

			int action_int = -1;
			if( action_str.equals( "pai" ) ){
				// 拍照
				action_int = CameraActivity.TAKE_PHOTO;
			}else{
				// 从相册选取
				action_int = CameraActivity.PICK_PHOTO;
			}
			Intent intent = new Intent( this.cordova.getActivity(), CameraActivity.class );
			// The activity reads the photo source from CAMERA_TYPE and the photo category from
			// PHOTO_TYPE.
			intent.putExtra("CAMERA_TYPE", action_int);//设置拍照照片来源
			intent.putExtra("PHOTO_TYPE", phototype);
			intent.putExtra("uuid", uuid);
			intent.putExtra("user_id", user_id);
			intent.putExtra("rodam", rodam);
			intent.putExtra("md5", ms5);
			intent.putExtra("img_type", img_type);
			intent.putExtra("url", url );
			intent.putExtra("jsessionid", paramsJSONObj.optString("jsessionid" ));
			intent.putExtra("clientinfo", paramsJSONObj.optString("clientinfo" ) );
			intent.putExtra("funcNo", paramsJSONObj.optString("funcNo" ) );
			
			intent.putExtra("id_no", id_no );
			intent.putExtra("client_name", client_name );
			intent.putExtra("mobile_tel", mobile_tel );
			intent.putExtra("qq",qq );
			
			this.cordova.getActivity().startActivity( intent );

			// Success is reported as soon as the activity starts, before any photo is taken or
			// uploaded.
			callbackContext.success( ms5 );
			isSuccess = true;

		}catch ( Exception e ) {
			e.printStackTrace();
			callbackContext.error( e.getLocalizedMessage() );
			isSuccess = false;
		}
		return isSuccess;
	}

}
