package com.jalvirex.mobile.account.phonegap.plugins;

import android.widget.Toast;

import org.apache.cordova.api.CordovaInterface;

class ToastShowRunnable implements Runnable {
	
	final ToastPlugin plugin;
	private final CordovaInterface cordova;
	private final int duration;
	private final String message;
	
	ToastShowRunnable(ToastPlugin plugin, CordovaInterface cordova, String message, int duration) {
		this.plugin = plugin;
		this.cordova = cordova;
		this.duration = duration;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(cordova.getActivity(), message, duration).show();
	}

}
