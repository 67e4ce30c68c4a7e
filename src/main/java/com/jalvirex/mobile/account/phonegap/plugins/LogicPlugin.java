/*
 * Signs the caller's rodam value with key through Md5Util.sign and returns the signature as code,
 * with rodam echoed back as r. Missing fields are read with optString, so they arrive as empty
 * strings instead of failing. Only a missing first argument or an error while signing reaches the
 * error callback.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.util.Md5Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogicPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,   
		                   CallbackContext callbackContext) {  
			    	  boolean result = false;
			    	  try{
	                        JSONObject jsonObject = args.getJSONObject(0);
			                String rodam = jsonObject.optString("rodam");
			                String key = jsonObject.optString("key");
			                JSONObject jsonObject_ret = new JSONObject();
			                jsonObject_ret.put("code", Md5Util.sign(rodam,key));
			                jsonObject_ret.put("r", rodam);
			                callbackContext.success(jsonObject_ret);  
			    		    result = true;
			    	  }catch(Exception e){
			    		    result = false;
			    		  	callbackContext.error(e.getLocalizedMessage());
			    	  }
		    		return result;
					
	}


}
