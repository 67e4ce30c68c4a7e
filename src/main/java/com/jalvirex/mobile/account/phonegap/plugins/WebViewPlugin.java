/*
 * Cordova plugin that opens the "url" from the first argument object. When reopenUrl is present
 * and false, the URL goes to the system ACTION_VIEW handler, and the Cordova activity also
 * finishes if isShowTitle is false. Otherwise WebViewActivity starts for a result with request
 * code 100, receiving url and any reopenUrl and isShowTitle flags. Success is reported once a
 * start call returns.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.net.Uri;

import com.jalvirex.mobile.account.activitys.WebViewActivity;
import com.jalvirex.mobile.account.base.util.StringUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		
		boolean result = false;

		try {
			JSONObject jsonObject = args.getJSONObject(0);
			String url = jsonObject.optString("url");

			if(StringUtil.isEmptyOrNull(url)) {
				callbackContext.error("参数[0]:地址不能为空");
			}else {
				Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);

				if(jsonObject.has("reopenUrl")) {
					// getBoolean throws for a value that is not a boolean; the catch sends that as
					// an error.
					boolean reopenUrl = jsonObject.getBoolean("reopenUrl");
					
					if(!reopenUrl) {
						Intent IntentUri = new Intent(Intent.ACTION_VIEW);
						IntentUri.setData(Uri.parse(url));
						cordova.getActivity().startActivity(IntentUri);
						
						if(jsonObject.has("isShowTitle") && !jsonObject.getBoolean("isShowTitle")) {
							// Runs after the external viewer has been started, so the URL is still
							// handed off.
							cordova.getActivity().finish();
						}
						
						callbackContext.success();
						return true;
					}else {
						intent.putExtra("reopenUrl", reopenUrl); 
					}				
				}

				if(jsonObject.has("isShowTitle")) {
					intent.putExtra("isShowTitle", jsonObject.getBoolean("isShowTitle"));
				}

				intent.putExtra("url", url);
				// The result comes back to the Cordova activity under request code 100.
				cordova.getActivity().startActivityForResult(intent, 100);
				callbackContext.success();
				result = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		
		return result;
	}

}
