/*
 * Shows or hides a custom digit keyboard as an overlay window fixed to the bottom of the screen.
 * The first call builds the inflated layout, the WindowManager and the layout params, and later
 * calls reuse them. A "true" request wraps the same view in a new SoftKeyBoard and attaches the
 * view once; a "false" request detaches it. Static fields let other code reach the calling web
 * view, the target element name and the shown flag, and keyBoardShown prevents attaching or
 * detaching the view twice.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalvirex.mobile.account.base.util.StringUtil;
import com.jalvirex.mobile.account.tools.ResourceIdResolver;
import com.jalvirex.mobile.account.tools.SoftKeyBoard;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软键盘
 */
public class SoftKeyBoardPlugin extends CordovaPlugin {

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private LinearLayout keyBoardView;
	private SoftKeyBoard keyBoard;
	/**
	 * Overwritten on every call, so it always points at the web view of the most recent request.
	 */
	public static CordovaWebView keyBoardWebView = null;
	public static String eleName;
	public static boolean keyBoardShown = false;

	/**
	 * 密度转换
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	private int dpToPx(Context context, float dpValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 220 dp at density
		// 1.5 gives 330.5, which becomes 330.
		return (int) (dpValue * metrics.density + 0.5f);
	}

	/**
	 * 显示隐藏软键盘
	 */
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext back) {
		boolean bl = false;
		keyBoardWebView = webView;
		try {
			JSONObject params = args.getJSONObject(0);
			String isShow = params.optString("isShow");// 显示键盘 true false
			String oldPwd = params.optString("oldPwd");// 原密码
			String maxLength = params.optString("maxLength");// 密码最大长度
			eleName = params.optString("eleName");// html元素的名称

			if (StringUtil.isEmptyOrNull(isShow)) {
				back.error("参数[0]：是否显示键盘[isShow]不能为空");
			} else {
				if (keyBoardView == null) {
					keyBoardView = (LinearLayout) LayoutInflater.from(
							cordova.getActivity()).inflate(
							ResourceIdResolver.getLayoutResId(cordova.getActivity(), "digital_key_board"),
							null);
				}
				if (windowManager == null) {
					// When the activity is embedded in a parent activity, the parent's window
					// service is used instead.
					if (cordova.getActivity().getParent() == null) {
						windowManager = (WindowManager) cordova.getActivity().getSystemService(
								Context.WINDOW_SERVICE);
					} else {
						windowManager = (WindowManager) cordova.getActivity().getParent()
								.getSystemService(Context.WINDOW_SERVICE);
					}
				}
				if (layoutParams == null) {
					layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_APPLICATION,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
					layoutParams.gravity = Gravity.BOTTOM;

				}
				if (isShow.equals("true")) {
					// Integer.valueOf throws when maxLength is missing or not numeric. The catch
					// below only prints the error, so no callback is sent and false is returned.
					keyBoard = new SoftKeyBoard(windowManager, keyBoardView,
							Integer.valueOf(maxLength), oldPwd);
					keyBoard.init();
					// A new SoftKeyBoard is built on every show, but the view is attached only
					// when not already shown, so a repeated show does not add the same view a
					// second time.
					if (!keyBoardShown) {
						windowManager.addView(keyBoardView, layoutParams);
						keyBoardShown = true;
					}
				} else if (isShow.equals("false")) {
					if (keyBoardShown) {
						if (keyBoardView != null) {
							windowManager.removeView(keyBoardView);
							keyBoardShown = false;
						}
					}
				}

				// The reported height is always 220 dp in pixels. It is returned for show, for
				// hide and for any other isShow value.
				int keyboardHeight = dpToPx(cordova.getActivity(), 220);
				JSONObject result = new JSONObject();
				result.put("height", keyboardHeight);
				back.success(result);
				bl = true;
			}
		} catch (Exception e) {
			// Unlike the other plugins, an exception here sends no error callback to the page.
			e.printStackTrace();
		}
		return bl;
	}
}
