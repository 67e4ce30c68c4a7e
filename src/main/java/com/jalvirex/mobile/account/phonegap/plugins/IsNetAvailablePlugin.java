/*
 * Answers any action with a JSON object whose available field is the string "true" or "false",
 * taken from NetworkUtils.isNetworkAvailable for the Cordova activity. An exception goes to the
 * error callback and returns false.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.NetworkUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断网络连接是否正常
 */
public class IsNetAvailablePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		try {
			JSONObject ret =new JSONObject();
			if(NetworkUtils.isNetworkAvailable(cordova.getActivity()))
				ret.put("available","true");
			else
				ret.put("available","false");
			callbackContext.success(ret);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return false;
	}

}
