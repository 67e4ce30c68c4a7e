/*
 * Runnable that shows one toast over the Cordova activity with the stored message and duration,
 * for posting to the UI thread.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.widget.Toast;

import org.apache.cordova.api.CordovaInterface;

class ToastShowRunnable implements Runnable {
	
	private final CordovaInterface cordova;
	/**
	 * Handed to Toast.makeText unchanged, such as Toast.LENGTH_LONG.
	 */
	private final int duration;
	private final String message;
	
	ToastShowRunnable(CordovaInterface cordova, String message, int duration) {
		this.cordova = cordova;
		this.duration = duration;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(cordova.getActivity(), message, duration).show();
	}

}
