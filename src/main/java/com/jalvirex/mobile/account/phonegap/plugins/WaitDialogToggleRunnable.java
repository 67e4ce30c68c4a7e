/*
 * UI-thread task that calls showLaunchDialog on the Cordova activity. That activity must be a
 * PhoneGapActivity, or the cast fails. WaitDialogPlugin creates it only with show set to true.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.PhoneGapActivity;

class WaitDialogToggleRunnable implements Runnable {

	final WaitDialogPlugin plugin;
	private final boolean show;
	
	WaitDialogToggleRunnable(WaitDialogPlugin plugin, boolean show) {
		this.plugin = plugin;
		this.show = show;
	}

	@Override
	public void run() {		
		((PhoneGapActivity) plugin.cordova.getActivity()).showLaunchDialog(show);
	}

}
