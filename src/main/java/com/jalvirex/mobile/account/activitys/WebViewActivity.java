/*
 * Opens the page named by the url extra. Passing isShowTitle as false hides the title bar.
 */
package com.jalvirex.mobile.account.activitys;

import android.os.Bundle;
import android.view.Window;

import com.jalvirex.mobile.account.base.PhoneGapActivity;

/**
 * 打开参数url给出的页面；isShowTitle为false时不显示标题栏
 */
public class WebViewActivity extends PhoneGapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which PhoneGapActivity's onCreate
		// calls, so this check has to run before super.onCreate.
		if (!getIntent().getBooleanExtra("isShowTitle", true)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		loadUrl(getIntent().getStringExtra("url"));
	}
}
