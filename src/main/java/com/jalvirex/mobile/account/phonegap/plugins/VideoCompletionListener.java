/*
 * Runs when playback ends. It sends an OK result with "Done" to the JavaScript caller, then closes
 * the video dialog stored on the plugin by VideoDialogRunnable.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.media.MediaPlayer;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final VideoDialogRunnable parent;
	private final CallbackContext callbackContext;
	
	VideoCompletionListener(VideoDialogRunnable runnable, CallbackContext context) {
		parent = runnable;
		callbackContext = context;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Done"));
		// Reaches the dialog through the runnable that created this listener.
		parent.plugin.videoDialog.dismiss();
	}

}
