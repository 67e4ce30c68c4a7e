/*
 * Forwards a business request from the page to the server named by the SERVICE_SERVER setting and
 * returns the server's rows. The first argument is the function number and the second a flat JSON
 * object, and each of its fields is copied into the request parameters beside funcNo. The reply
 * object carries errorNo, errorInfo and a results array with one JSON object per result row.
 * showToast is not called by execute.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.adf.config.Config;
import com.jalvirex.adf.core.ParameterMap;
import com.jalvirex.adf.core.ResultSet;
import com.jalvirex.adf.net.request.ServiceRequest;
import com.jalvirex.mobile.account.base.util.StringUtil;

import java.util.Iterator;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *  发送业务请求
 * 
 */
public class InterfacePlugin extends CordovaPlugin {
	 /**
	  * Hands the message and duration to an InterfaceToastRunnable that runs on the activity's UI
	  * thread. synchronized makes concurrent callers on this plugin instance take turns.
	  */
	 public synchronized void showToast(String info,int duration){  
		    InterfaceToastRunnable r =  new  InterfaceToastRunnable(this.cordova,info,duration);
		    cordova.getActivity().runOnUiThread(r);  
		 } 

	 @Override
	         public boolean execute(String action, JSONArray args,  
	                 CallbackContext callbackContext) {  
	             boolean flag = true;  
	             try {  
	                 // getString and getJSONObject throw when an index is missing or holds the
	                 // wrong type, and the catch turns that into an error callback with a false
	                 // return.
	                 String functionid = args.getString(0);  
	                 JSONObject requstData = args.getJSONObject(1);  
	                 // 非空验证  
	                 if (StringUtil.isEmptyOrNull(functionid)) {  
	                     callbackContext.error("参数[0]:功能号不能为空");  
	                     flag = false;  
	                 }
	                 else {   
						if (requstData == null) {    
	                         callbackContext.error("参数[1]:数据不能为空");  
	                         flag = false;  
	                     }
	                     else {   
		                	 
		                	 ServiceRequest serviceRequest = new ServiceRequest();
						     String url = Config.getString("business", "SERVICE_SERVER");
		                     ParameterMap params = new ParameterMap();
		                     params.put("funcNo", functionid);
		                     for (Iterator<String> keys = requstData.keys(); keys.hasNext();) {
		                         String key = keys.next();
		                         params.put(key, requstData.getString(key));
		                     }
		                     ResultSet result = serviceRequest.send(url,params,1);
		                     JSONArray rows = new JSONArray();
		                     // Each row map becomes one JSON object, in row order from 0 to
		                     // getCount()-1. An empty result gives an empty results array but
		                     // still reports success.
		                     for (int i = 0; i < result.getCount(); i++) {
		                         rows.put(new JSONObject(result.getRowMap(i)));
		                     }
		                     callbackContext.success(new JSONObject().put("errorNo", result.getErrorNo()).put("errorInfo", result.getErrorInfo()).put("results", rows));
		                 }  
	                 }  
	             } catch (Exception e) {  
	                 e.printStackTrace();  
	                 callbackContext.error(e.getLocalizedMessage());  
	                 flag = false;  
	             }  
	  
	             // flag is false only after an error callback has been sent, so the return value
	             // matches whether success was reported.
	             return flag;  
	         }  


}
