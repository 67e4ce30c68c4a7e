/*
 * Cordova plugin that controls the host activity's wait dialog using title, content, isBack and
 * isShow from the first argument object. When showing, title and content are required, and a title
 * of "launch" shows the launch dialog instead. Dialog work is posted to the UI thread, and success
 * is reported right away, before it runs.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.util.StringUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class WaitDialogPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		boolean result = false;
		
		try {

			JSONObject jsonObject = args.getJSONObject(0);
			String title = jsonObject.optString("title");
			String content = jsonObject.optString("content");
			boolean back = jsonObject.optBoolean("isBack");
			boolean isShow = jsonObject.optBoolean("isShow");
			
			// A hide request skips these checks, so it reaches showWaitDialog with showing false
			// even when title and content are empty.
			if(isShow) {
				if(StringUtil.isEmptyOrNull(title)) {
					callbackContext.error("参数[0]:对话框标题不能为空");
					return false;
					
				}else if(StringUtil.isEmptyOrNull(content)) {
					callbackContext.error("参数[1]:对话框内容不能为空");
					return false;
					
				}else if(title.equals("launch")) {
					// isShow is always true at this point.
					WaitDialogToggleRunnable toggleRunnable = new WaitDialogToggleRunnable(this, isShow);
					cordova.getActivity().runOnUiThread(toggleRunnable);
					callbackContext.success();
					return true;
					
				}
			}
			
			WaitDialogShowRunnable dialogRunnable = new WaitDialogShowRunnable(this, title, content, back, isShow);
			cordova.getActivity().runOnUiThread(dialogRunnable);
			result = true;
			callbackContext.success();
			
		} catch (Exception exception) {
			exception.printStackTrace();
			callbackContext.error(exception.getLocalizedMessage());
			// Missing arguments or a non-object first element land here.
			result = false;
		}

		return result;
	}

}
