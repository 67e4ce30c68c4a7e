/*
 * Runs a digit keypad. init must be called once after construction: it attaches this listener to
 * the ten digit keys and to delete and done, and it learns the delete and done ids. Each press
 * edits a buffer that starts from the old password, then writes the whole buffer into the page's
 * input through the plugin's web view.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvirex.mobile.account.phonegap.plugins.SoftKeyBoardPlugin;

import org.json.JSONObject;

/**
 * 数字安全键盘(布局digital_key_board)：从原密码开始输入，至多maxLength位，每按一键把内容写入页面元素eleName
 */
public class SoftKeyBoard implements View.OnClickListener {

	private final WindowManager windowManager;
	private final LinearLayout keyBoardView;
	private final int maxLength;
	private final StringBuilder text;
	private int deleteId;
	private int doneId;

	public SoftKeyBoard(WindowManager windowManager, LinearLayout keyBoardView, int maxLength, String oldPwd) {
		this.windowManager = windowManager;
		this.keyBoardView = keyBoardView;
		this.maxLength = maxLength;
		this.text = new StringBuilder(oldPwd);
	}

	public void init() {
		Context context = keyBoardView.getContext();
		for (int i = 0; i <= 9; i++) {
			keyBoardView.findViewById(ResourceIdResolver.getIdResId(context, "key_" + i)).setOnClickListener(this);
		}
		deleteId = ResourceIdResolver.getIdResId(context, "key_delete");
		doneId = ResourceIdResolver.getIdResId(context, "key_done");
		keyBoardView.findViewById(deleteId).setOnClickListener(this);
		keyBoardView.findViewById(doneId).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Done only closes the keypad and skips the page update; the flag check avoids removing a
		// window that is not shown.
		if (view.getId() == doneId) {
			if (SoftKeyBoardPlugin.keyBoardShown) {
				windowManager.removeView(keyBoardView);
				SoftKeyBoardPlugin.keyBoardShown = false;
			}
			return;
		}
		if (view.getId() == deleteId) {
			if (text.length() > 0) {
				text.deleteCharAt(text.length() - 1);
			}
		} else if (text.length() < maxLength) {
			// Digits past maxLength are dropped: with maxLength 6, a seventh press leaves the text
			// as it is but still resends it to the page.
			text.append(((Button) view).getText());
		}
		SoftKeyBoardPlugin.keyBoardWebView.sendJavascript("document.getElementsByName(" + JSONObject.quote(SoftKeyBoardPlugin.eleName)
				+ ")[0].value=" + JSONObject.quote(text.toString()) + ";");
	}
}
