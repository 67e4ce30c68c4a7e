/*
 * Entry screen that opens the start page named by the business/START_PAGE setting.
 */
package com.jalvirex.mobile.account.activitys;

import android.os.Bundle;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.PhoneGapActivity;

/**
 * 开户入口：打开配置business/START_PAGE中的开户首页
 */
public class StartActivity extends PhoneGapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadUrl needs the web view that super.onCreate creates.
		loadUrl(Config.getString("business", "START_PAGE"));
	}
}
