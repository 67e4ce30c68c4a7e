/*
 * Stores or reads a JSON object under a key in the shared DataStore singleton, so a value saved in
 * one call can be read back in a later one. A "value" that is a JSON object is stored. A missing
 * or non-object value turns the call into a read, which returns whatever is stored under the key.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.DataStore;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 状态管理
 * 
 * 参数： [ {key :"loginstate",value : {}}]
 */
public class StatePlugin extends CordovaPlugin {

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext back) {
		boolean bl = false;
		try {
			DataStore dataStore = DataStore.getInstance();
			JSONObject params = args.getJSONObject(0);
			String key = params.optString("key");
			JSONObject value = params.optJSONObject("value");
			// optJSONObject returns null for a value that is not an object, so sending a string or
			// number here performs a read, not a write.
			if (value != null) {
				dataStore.put(key, value);
				back.success();
			} else {
				back.success(dataStore.get(key));
			}
			bl = true;
		} catch (Exception e) {
			e.printStackTrace();
			back.error(e.getLocalizedMessage());
		}
		return bl;
	}
}
