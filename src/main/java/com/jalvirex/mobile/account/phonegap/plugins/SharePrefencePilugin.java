/*
 * Reads or writes a recommendation code through RecommendNoStore. When the first argument's states
 * field is "0", it stores recommendno and succeeds with no payload. Any other value returns the
 * stored code under recommendno. Errors go to the error callback, but execute always returns true.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;

import com.jalvirex.mobile.account.tools.RecommendNoStore;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 读写SharePrefence数据
 * 
 */
public class SharePrefencePilugin extends CordovaPlugin {
    /**
     * These fields are reassigned on every call and hold only the activity, store and code from
     * the last call.
     */
    private Context appContext;
	private RecommendNoStore prefs;
	private String  recommendNo;

	@Override
	public boolean execute(String action, JSONArray args,  
			CallbackContext callbackContext) {
		appContext = this.cordova.getActivity();
			try {
			appContext.getApplicationContext();
			prefs = new RecommendNoStore(appContext);
         if(args.getJSONObject(0).getString("states").equals("0")){
        	  //设置推荐码
			  String recommendno = args.getJSONObject(0).getString("recommendno");
			  prefs.setRecommendNo(recommendno);
			  callbackContext.success(); 
		}else{
			//获取推荐码
			 JSONObject jsonObject = new JSONObject();
			 recommendNo = prefs.getRecommendNo();
		     jsonObject.put("recommendno", recommendNo);
			 callbackContext.success(jsonObject); 
		}			
			} catch (Exception e) {  
				e.printStackTrace(); 
				callbackContext.error(e.getLocalizedMessage());  
			}
			return true;
	}



}
