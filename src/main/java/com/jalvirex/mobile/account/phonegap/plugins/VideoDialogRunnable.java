/*
 * Builds and shows a fullscreen, cancelable dialog that plays plugin.videoUri in a centered
 * VideoView with media controls. The dialog and view are stored on VideoDialogPlugin, where the
 * listeners reach them through this runnable. It creates views, so it must run on the UI thread.
 * VideoPreparedListener applies the plugin's loop flag, and VideoCompletionListener reports "Done"
 * and closes the dialog.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.apache.cordova.api.CallbackContext;

class VideoDialogRunnable implements Runnable {
	
	final VideoDialogPlugin plugin;
	private final CallbackContext callbackContext;
	
	VideoDialogRunnable(VideoDialogPlugin plugin, CallbackContext context) {
		this.plugin = plugin;
		this.callbackContext = context;
	}
	
	@Override
	public void run() {
		plugin.videoDialog = new Dialog(plugin.cordova.getActivity(),android.R.style.Theme_NoTitleBar_Fullscreen);
		// requestWindowFeature has to be called before setContentView, which comes later.
		plugin.videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Cancelling closes the dialog without passing through VideoCompletionListener, so no
		// result is sent in that case.
		plugin.videoDialog.setCancelable(true);

		RelativeLayout layout = new RelativeLayout(plugin.cordova.getActivity());
		layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		MediaController mediaController =new MediaController(plugin.cordova.getActivity());
		mediaController.show();

		plugin.videoView = new VideoView(plugin.cordova.getActivity());
		plugin.videoView.setMediaController(mediaController);
		// Wrap-content size plus CENTER_IN_PARENT keeps the video centered in the full-screen
		// layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		plugin.videoView.setLayoutParams(layoutParams);
		plugin.videoView.setVideoPath(plugin.videoUri.toString());
		plugin.videoView.start();

		layout.addView(plugin.videoView);

		plugin.videoDialog.setContentView(layout);
		// The fullscreen window flag also hides the status bar, on top of the fullscreen theme.
		plugin.videoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		plugin.videoDialog.show();

		// Both listeners take this runnable so they can reach the plugin through it.
		plugin.videoView.setOnPreparedListener(new VideoPreparedListener(this));
		plugin.videoView.setOnCompletionListener(new VideoCompletionListener(this, callbackContext));
	}

}
