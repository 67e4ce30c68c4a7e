/*
 * Returns the "third_integration_data" entry from the main configuration map, wrapped as {"data":
 * ...}, and ignores its arguments. An exception while reading the entry is reported through the
 * error callback, and false is returned.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.adf.core.config.ConfigRegistry;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取配置中的三方集成数据
 */
public class ThirdIntegrationPlugin extends CordovaPlugin {

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext back) {
		boolean bl = false;
		try {
			JSONObject result = new JSONObject();
			result.put("data", ConfigRegistry.getInstance().getMainMap().getString("third_integration_data"));
			back.success(result);
			bl = true;
		} catch (Exception e) {
			e.printStackTrace();
			back.error(e.getLocalizedMessage());
		}
		return bl;
	}

}
