/*
 * Replies to any action with a JSON object whose netWorkStatus field holds the result of
 * NetworkUtils.getNetworkStatus for the Cordova activity. A JSONException raised while building
 * that object propagates to Cordova and does not reach the error callback.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.NetworkUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接状态
 * 
 */
public class GetNetworkStatusPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put("netWorkStatus", NetworkUtils.getNetworkStatus(cordova.getActivity()));
		callbackContext.success(ret);
		return true;
	}
}
