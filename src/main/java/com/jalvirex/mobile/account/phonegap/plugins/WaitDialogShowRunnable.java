/*
 * Posted to the UI thread, where it calls showWaitDialog on the Cordova activity with the title,
 * content, back-key flag and show flag. The cast throws ClassCastException on the UI thread if
 * that activity is not a PhoneGapActivity.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.PhoneGapActivity;

class WaitDialogShowRunnable implements Runnable {
	
	final WaitDialogPlugin plugin;
	private final String title;
	private final String content;
	/**
	 * Comes from the caller's isBack value.
	 */
	private final boolean backable;
	private final boolean showing;
	
	WaitDialogShowRunnable(WaitDialogPlugin plugin, String title, String content, boolean backable, boolean showing) {
		this.plugin = plugin;
		this.title = title;
		this.content = content;
		this.backable = backable;
		this.showing = showing;
	}

	@Override
	public void run() {		
		((PhoneGapActivity) plugin.cordova.getActivity()).showWaitDialog(title, content, backable, showing);
	}

}
