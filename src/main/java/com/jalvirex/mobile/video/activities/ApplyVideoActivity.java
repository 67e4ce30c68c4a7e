/*
 * Starts the video call from onCreate and relays its result as a broadcast limited to this
 * package, then closes.
 */
package com.jalvirex.mobile.video.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import videocall.VideoCallSession;

/**
 * 视频见证：以客户号、客户姓名、机构代码和sessionid向视频服务申请见证，
 * 结束后以广播com.jalvirex.mobile.video(code、message)交出结果
 */
public class ApplyVideoActivity extends Activity {

	private static final int REQUEST_VIDEO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated activity waits for the running call's result
		// instead of opening a second call.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			VideoCallSession.open(this, REQUEST_VIDEO, intent.getStringExtra("user_id"), intent.getStringExtra("user_name"),
					intent.getStringExtra("org_id"), intent.getStringExtra("jsessionid"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		VideoCallSession outcome = VideoCallSession.outcome(resultCode, data);
		Intent result = new Intent("com.jalvirex.mobile.video");
		// Setting the package keeps the broadcast inside this app.
		result.setPackage(getPackageName());
		result.putExtra("code", outcome.code);
		result.putExtra("message", outcome.message);
		sendBroadcast(result);
		finish();
	}
}
