/*
 * Passes a video witness result from a broadcast to the page as code and message. It unregisters
 * itself as soon as it receives one result.
 */
package com.jalvirex.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.mobile.account.phonegap.plugins.VideoWitnessPlugin;

import org.json.JSONObject;

/**
 * 视频见证结果：以videoCallback({code,message})交给页面；每次见证注册一次，收到结果后注销
 */
public class VideoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistering first means each registration handles only one broadcast.
		context.unregisterReceiver(this);
		// A missing code becomes -1. The message is JSON-quoted so it cannot break the script.
		VideoWitnessPlugin.sharedWebView.sendJavascript("videoCallback({\"code\":" + intent.getIntExtra("code", -1)
				+ ",\"message\":" + JSONObject.quote(intent.getStringExtra("message")) + "})");
	}
}
