/*
 * Once the media is prepared, sets looping from the plugin's loop flag, which it reaches through
 * the runnable that created this listener.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoDialogRunnable parent;
	
	VideoPreparedListener(VideoDialogRunnable runnable) {
		parent = runnable;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.setLooping(parent.plugin.loop);
	}

}
