/*
 * Whenever the SMS store changes, reads the newest inbox message and sends the first run of 4 to 8
 * digits in it to the page.
 */
package com.jalvirex.mobile.account.receivers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.jalvirex.mobile.account.phonegap.plugins.SMSReceiverPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信变化监听：取收件箱最新一条短信中的验证码，以smsCallback('验证码')交给页面
 */
public class SmsContentObserver extends ContentObserver {

	/**
	 * Matches the first run of 4 to 8 digits. In "code 123456, valid 5 min" it finds 123456.
	 */
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");
	private final Context context;

	public SmsContentObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		// The inbox is sorted newest first, so the first row is the latest message.
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				// A message with no such digits sends nothing.
				Matcher code = CODE.matcher(cursor.getString(0));
				if (code.find()) {
					// Any change, including a self-change or an edit to an older message, sends
					// the code from the newest message again.
					SMSReceiverPlugin.webView.sendJavascript("smsCallback('" + code.group() + "')");
				}
			}
		} finally {
			cursor.close();
		}
	}
}
