/*
 * Shows short messages as Android toasts at the page's request. execute checks that content is
 * present and passes it, with the type value, to showToast. showToast posts a ToastShowRunnable to
 * the activity's UI thread, because toasts must be created there.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.util.StringUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示吐司对话框
 *
 */
public class ToastPlugin extends CordovaPlugin {
	/**
	 * 显示提示信息
	 * 
	 * @param message
	 * @param duration
	 */
	public synchronized void showToast(final String message, final int duration) {

		cordova.getActivity().runOnUiThread(
		        new ToastShowRunnable(cordova, message, duration));
	}

	/**
	 * 执行Toast
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext back) {
		boolean bl = false;

		try {
			JSONObject params = args.getJSONObject(0);
			String content = params.optString("content");// 显示的内容
			// optInt gives 0 when type is absent. The value is passed on as the duration argument.
			int type = params.optInt("type");
			if (StringUtil.isEmptyOrNull(content)) {
				back.error("参数[0]:显示内容不能为空");
			} else {
				showToast(content, type);
				// Success is reported as soon as the toast is queued on the UI thread, before it
				// actually appears.
				back.success();
				bl = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			back.error(e.getLocalizedMessage());
		}
		return bl;
	}
}
