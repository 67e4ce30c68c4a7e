/*
 * Formats a date chosen in an Android date picker as a zero-padded year-month-day string. It
 * stores the string under "date" in the plugin's shared params object, then sends the whole object
 * to page JavaScript by calling calendarCallback.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.json.JSONException;

class CalendarDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final CalendarPlugin plugin;
	
	CalendarDateSetListener(CalendarPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		
		// DatePicker months are zero-based, so March arrives as 2 and becomes 3.
		month++;
	    String date;
	    String smonth;
	    String sday;
	    
	    // A month or day below 10 gets a leading zero, so month 3 and day 5 give "03" and "05".
	    if(month < 10 && day < 10){
	    	smonth = "0" + month;
	        sday = "0" + day;
	        date = year + "-" + smonth + "-" + sday;
	    }else if(day < 10){
	        sday = "0" + day;
	        date = year + "-" + month + "-" + sday;
	    }else if(month < 10){
	        smonth = "0" + month;
	        date = year + "-" + smonth + "-" + day;
	    }else{
	        date = year + "-" + month + "-" + day;
	    }
		
		try {
			plugin.params.put("date", date);
			// Backslashes are escaped before quotes so the JSON text survives inside the
			// single-quoted JavaScript literal. Doing it the other way round would double the
			// backslashes added for the quotes.
			plugin.webView.sendJavascript("calendarCallback('"+plugin.params.toString().replace("\\", "\\\\").replace("'", "\\'")+"')");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
