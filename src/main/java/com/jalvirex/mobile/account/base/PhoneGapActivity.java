/*
 * Hosts a Cordova web view as the whole screen and adds the services listed in the config XML
 * resource. It also keeps one reusable wait dialog and one full-screen launch dialog for pages and
 * plugins to show and hide. Closing the wait dialog closes the launch dialog too.
 */
package com.jalvirex.mobile.account.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.xmlpull.v1.XmlPullParser;

/**
 * Cordova宿主页面：持有CordovaWebView，注册res/xml/config.xml中的插件，提供等待框与启动框。
 */
public class PhoneGapActivity extends Activity implements CordovaInterface {

	protected CordovaWebView appView;
	private ProgressDialog waitDialog;
	private Dialog launchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The web view must exist before plugins are added to it and before any loadUrl.
		appView = new CordovaWebView(this);
		setContentView(appView);
		registerPlugins();
	}

	/**
	 * 注册插件：config.xml中每个plugin的name为服务名，value为插件类名
	 */
	private void registerPlugins() {
		XmlResourceParser parser = getResources().getXml(R.xml.config);
		try {
			// Each plugin tag's name attribute becomes the service name and its value attribute
			// the class name. A parse error stops the walk, keeping the services added so far.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("plugin")) {
					appView.addService(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The resource parser is closed whether or not the walk finished.
			parser.close();
		}
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * 显示或关闭等待框；关闭时启动框也一并关闭
	 */
	public void showWaitDialog(String title, String content, boolean backable, boolean show) {
		if (show) {
			// One dialog is created lazily and reused, so repeated shows only update its text.
			if (waitDialog == null) {
				waitDialog = new ProgressDialog(this);
			}
			waitDialog.setTitle(title);
			waitDialog.setMessage(content);
			waitDialog.setCancelable(backable);
			waitDialog.show();
		} else {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			// The launch dialog is hidden even when no wait dialog was ever shown.
			showLaunchDialog(false);
		}
	}

	/**
	 * 显示或关闭页面加载时的全屏启动框
	 */
	public void showLaunchDialog(boolean show) {
		if (show) {
			// Built once as a full-screen dialog showing the app name, then reused.
			if (launchDialog == null) {
				launchDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
				TextView name = new TextView(this);
				name.setText(R.string.app_name);
				launchDialog.setContentView(name);
			}
			launchDialog.show();
		} else if (launchDialog != null) {
			launchDialog.dismiss();
		}
	}

	/**
	 * 修改正在显示的等待框的标题与内容
	 */
	public void changeDialogInfo(String title, String message) {
		if (waitDialog != null) {
			waitDialog.setTitle(title);
			waitDialog.setMessage(message);
		}
	}
}
