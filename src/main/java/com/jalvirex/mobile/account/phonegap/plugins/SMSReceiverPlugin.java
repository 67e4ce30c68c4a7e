package com.jalvirex.mobile.account.phonegap.plugins;

import android.net.Uri;
import android.os.Handler;

import com.jalvirex.mobile.account.receivers.SmsContentObserver;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

/**
 * 
 *  短信接收内容监听
 * 
 */
public class SMSReceiverPlugin extends CordovaPlugin {  
	public static SmsContentObserver smsObserver;
	public static CordovaWebView webView = null;
	 @Override
	 public boolean execute(String action, JSONArray args,  
             CallbackContext callbackContext) {
		 smsObserver = new SmsContentObserver(this.cordova.getActivity(), new Handler());   
			//注册短信变化监听   
		  this.cordova.getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);  
		  SMSReceiverPlugin.webView = super.webView;
		  return true;
	 }

}
