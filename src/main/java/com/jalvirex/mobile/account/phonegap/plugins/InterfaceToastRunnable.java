/*
 * Wraps the display of a toast with the given text and duration on the Cordova activity as a
 * Runnable, so callers can post it to the UI thread.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.widget.Toast;

import org.apache.cordova.api.CordovaInterface;

class InterfaceToastRunnable implements Runnable {
	
	private final CordovaInterface cordova;
	/**
	 * Passed straight to Toast.makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	private final int duration;
	private final String message;
	
	InterfaceToastRunnable(CordovaInterface cordova, String message, int duration) {
		this.cordova = cordova;
		this.message = message;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		Toast.makeText(cordova.getActivity(), message, duration).show();
	}

}
