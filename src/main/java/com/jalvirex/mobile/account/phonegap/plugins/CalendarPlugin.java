/*
 * Opens an Android date picker for a JavaScript call. The starting date comes from the call's
 * first argument, or is today's date. execute stores the parameters, the date and the calling
 * webview in instance fields, then shows the dialog with a listener built around this plugin.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.DatePickerDialog;

import java.util.Calendar;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvirex.mobile.account.base.util.StringUtil;

public class CalendarPlugin extends CordovaPlugin{

	/**
	 * The listener is built with this plugin, so it can reach the fields below, which each execute
	 * call overwrites.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new CalendarDateSetListener(this);
	int year;
	int month;
	int day;
	JSONObject params;
	String selector;
	CordovaWebView targetWebView;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		
		params = args.getJSONObject(0);
		// getString throws JSONException when "selector" is absent, so the check below only
		// catches a value that is present but empty.
		selector = params.getString("selector");
		
		//提示信息
		if( StringUtil.isEmptyOrNull( selector ) ){
			callbackContext.error( "参数[0]:类型不能为空" );
			return false;
		}else{
			targetWebView = webView;
		}

		// If any one of year, month or day is missing or empty, all three fall back to today's
		// date.
		if( StringUtil.isEmptyOrNull( params.optString("year") ) || StringUtil.isEmptyOrNull( params.optString("month") ) || StringUtil.isEmptyOrNull( params.optString("day") ) ){
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}else{
			year = Integer.valueOf( params.getString("year") );
			// DatePickerDialog counts months from zero, so one is subtracted. For example, "03"
			// becomes "3" and then 2, and "12" becomes 11.
			if( params.getString("month").startsWith( "0" ) ){
				month = Integer.valueOf( params.getString("month").substring( 1, 2 ) ) - 1;
			}else{
				month = Integer.valueOf( params.getString("month") ) - 1;
			}
			
			if( params.getString("day").startsWith( "0" ) ){
				day = Integer.valueOf( params.getString("day").substring( 1, 2 ) );
			}else{
				day = Integer.valueOf( params.getString("day") );
			}
		}
		
		//如果是从主界面弹出窗口
		if( cordova.getActivity().getParent() == null ){
			DatePickerDialog dialog = new DatePickerDialog( this.cordova.getActivity(), dateSetListener,  year, month, day );
			dialog.show();
		}else{
			DatePickerDialog dialog = new DatePickerDialog( this.cordova.getActivity().getParent(), dateSetListener,  year, month, day );
			dialog.show();			
		}

		// Returns true once the dialog is shown. No success callback is sent from this method.
		return true;
	}
}
