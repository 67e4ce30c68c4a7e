/*
 * Shows or hides the soft keyboard when the page asks. An isShow of "0" hides it using the token
 * of the activity window, and "1" asks to show it for the web view. Any other non-empty value does
 * nothing but still reports success.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.jalvirex.mobile.account.base.util.StringUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 *  弹出/隐藏键盘
 * 
 */
public class ShowOrHideKeyboardPlugin extends CordovaPlugin {

    @Override  
    public boolean execute(String action ,JSONArray args ,  
            CallbackContext callbackContext ) throws JSONException {  
    	
    	InputMethodManager imm=(InputMethodManager) this.cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// getString throws JSONException when the first argument or isShow is missing. That
    	// happens before the try and propagates to Cordova, so only an empty value gets this error
    	// message.
    	if(StringUtil.isEmptyOrNull(args.getJSONObject(0).getString("isShow"))){
    		callbackContext.error("isShow参数不能为空");
    		return false;
    	}
    	try {
    		if(args.getJSONObject(0).getString("isShow").equals("0")){
    			     //隐藏键盘  
					 imm.hideSoftInputFromWindow(this.cordova.getActivity().getWindow().getDecorView().getWindowToken(), 0);  
			}else if(args.getJSONObject(0).getString("isShow").equals("1")){
				     //弹出键盘
				     imm.showSoftInput(this.webView, 0); 
			}
           
		} catch (Exception e) {
			callbackContext.error(e.getLocalizedMessage());
			return false;
		}
    	 
	    callbackContext.success();
	    return true ;
    }
}
