/*
 * Cordova plugin that reads the customer id, name, org code, session id and an optional network
 * type from the first argument object. An empty required value returns an error naming the first
 * one missing. Otherwise it registers a VideoReceiver for the "com.jalvirex.mobile.video"
 * broadcast and starts ApplyVideoActivity with the values as extras. The action name is ignored,
 * and no success callback is sent here. Each call stores the webView in a static field where other
 * classes can reach it.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.content.IntentFilter;

import com.jalvirex.mobile.account.base.util.StringUtil;
import com.jalvirex.mobile.account.receivers.VideoReceiver;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

public class VideoWitnessPlugin extends CordovaPlugin {
	
	public static CordovaWebView sharedWebView;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		
		boolean result = false;
		// Stored before parsing, so even a call that then fails replaces it.
		sharedWebView = webView;

		try {
			// 客户号
			String user_id = args.getJSONObject(0).getString("user_id");
			// 客户姓名
			String user_name = args.getJSONObject(0).getString("user_name");
			// 机构代码
			String org_id = args.getJSONObject(0).getString("org_id");
			//sessionid
			String jsessionid = args.getJSONObject(0).getString("jsessionid");
			//网络类型
			String netWorkStatus = args.getJSONObject(0).optString("netWorkStatus");
			// getString throws for a missing key, which the catch reports; these checks cover
			// present but empty values. netWorkStatus is optional and becomes "" when absent.
			if(StringUtil.isEmptyOrNull(user_id) ) {
				callbackContext.error("参数[0]:user_id不能为空");
			}else if(StringUtil.isEmptyOrNull(user_name)){
				callbackContext.error("参数[1]:user_name不能为空");
			}else if(StringUtil.isEmptyOrNull(org_id)){
				callbackContext.error("参数[2]:org_id不能为空");
			}else if(StringUtil.isEmptyOrNull(jsessionid)){
				callbackContext.error("参数[3]:jsessionid不能为空");
			}else{
				VideoReceiver receiver = new VideoReceiver();
				IntentFilter filter = new IntentFilter("com.jalvirex.mobile.video");
				// Each successful call registers a new receiver with the activity.
				cordova.getActivity().registerReceiver(receiver, filter);

				Intent mIntent = new Intent(cordova.getActivity(), ApplyVideoActivity.class);
				mIntent.putExtra("user_id", user_id);
				mIntent.putExtra("user_name", user_name);
				mIntent.putExtra("org_id", org_id);
				mIntent.putExtra("jsessionid", jsessionid);
				mIntent.putExtra("netWorkStatus", netWorkStatus);
				cordova.getActivity().startActivity(mIntent);
				// true only when the activity is launched; every error path returns false after
				// calling error.
				result = true;
			}
			
		} catch (Exception e ) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		
		return result;
	}

}
