/*
 * Keeps a single recommendation code in private shared preferences.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推荐码，保存在SharedPreferences中
 */
public class RecommendNoStore {

	private final SharedPreferences prefs;

	public RecommendNoStore(Context context) {
		prefs = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
	}

	public void setRecommendNo(String recommendNo) {
		// commit writes to disk synchronously before returning.
		prefs.edit().putString("recommendno", recommendNo).commit();
	}

	public String getRecommendNo() {
		// Returns an empty string when no code has been saved.
		return prefs.getString("recommendno", "");
	}
}
