/*
 * Offers an app upgrade when the page reports a version code newer than the installed one, and
 * handles the download and install steps. execute stores the URL and version fields, then shows
 * the upgrade dialog if versionLatest is greater than the installed versionCode.
 * showProgressDialog opens a progress dialog and starts a DownloadThread. installApk opens the
 * file at apkDir/apkName with the package installer. The handler, thread and listeners are all
 * given this plugin instance, so they share its fields. execute must run first to set activity,
 * the version fields and the URL.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.jalvirex.mobile.account.base.util.StringUtil;
import com.jalvirex.mobile.account.tools.ResourceIdResolver;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManagerPlugin extends CordovaPlugin {
	static final int MSG_UPDATE_PROGRESS = 1;
	static final int MSG_DOWNLOAD_COMPLETE = 2;
	static final int MSG_DOWNLOAD_FAILED = 3;
	Dialog updateDialog;
	private Dialog upgradeDialog;
	Context activity;
	private String unusedValue;
	private String versionLowest;
	private String firstEnforcement;
	private String pendingValue;
	File apkFile;
	String apkName;// 文件名
	String downloadUrl;// 下载地址
	String versionLatest;// 最新版本
	int screenHeight;
	int screenWidth;
	ProgressBar progressBar;
	ProgressDialog progressDialog;

	String apkDir;
	int progress;
	/**
	 * Built at field initialisation with this plugin instance.
	 */
	Handler updateHandler = new UpdateHandler(this);

	/**
	 * 显示更新进度对话框
	 *
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	final void showProgressDialog() throws IllegalAccessException,
	        NoSuchFieldException {
		// Finds mShowing on the superclass of upgradeDialog's runtime class. upgradeDialog must
		// already exist, which means showUpdateDialog has run. If the field is not there,
		// NoSuchFieldException or IllegalAccessException goes to the caller.
		Field field = upgradeDialog.getClass().getSuperclass()
		        .getDeclaredField("mShowing");
		field.setAccessible(true);
		// 将mShowing变量设为true，表示对话框已显示
		field.set(upgradeDialog, true);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("正在更新");
		View view = LayoutInflater.from(activity).inflate(
				ResourceIdResolver.getLayoutResId(activity, "ui_softupdate_progress"), null);
		progressBar = (ProgressBar) view.findViewById(
				ResourceIdResolver.getIdResId(activity, "update_progress"));
		builder.setView(view);
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		updateDialog = dialog;
		updateDialog.show();
		Window window = updateDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		readScreenSize();
		// The dialog is as wide as the screen minus 100 pixels. For example, a 1080-pixel-wide
		// screen gives 980.
		params.width = screenWidth - 100;
		window.setAttributes(params);

		// The download starts only after the progress dialog and progressBar exist.
		downloadApk();
	}

	private void downloadApk() {
		new DownloadThread(this).start();
	}

	final void installApk() {
		// Shows the upgrade dialog again before the installer is launched. If no file exists at
		// apkDir/apkName, the method returns without starting it.
		upgradeDialog.show();
		File apkfile = new File(apkDir, apkName);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("软件升级");
		// The update is optional when the installed code is at least versionLowest and
		// firstEnforcement is not 1. Otherwise it is forced. For example, installed 5 with lowest
		// 3 and enforcement 0 is optional; lowest 6, or enforcement 1, is forced.
		if (getVersionCode() >= Integer.valueOf(versionLowest)
				&& Integer.valueOf(firstEnforcement) != 1) {
			if (getVersionCode() >= Integer.valueOf(versionLowest)) {
				builder.setMessage("检测到新版本,是否更新?");
			}
		} else {
			builder.setMessage("当前版本过低，请升级后再使用！");
		}
		builder.setPositiveButton("升级", new UpdateConfirmListener(this));

		if (Integer.valueOf(versionLowest) <= getVersionCode()
				&& Integer.valueOf(firstEnforcement) != 1) {
			// Only the optional case gets an "ignore" button. The forced case, which is the exact
			// complement condition below, gets UpdateCancelListener instead.
			builder.setNegativeButton("忽略", new UpdateDismissListener());
		}
		upgradeDialog = builder.create();
		if (Integer.valueOf(versionLowest) > getVersionCode()
				|| Integer.valueOf(firstEnforcement) == 1) {
			upgradeDialog.setOnCancelListener(new UpdateCancelListener(this));
		}
		// Touching outside never closes the dialog. A back-key cancel is handled by
		// UpdateCancelListener only in the forced case.
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.show();
	}

	private int getVersionCode() {
		// If the package lookup fails, the version code stays 0, so every reported version looks
		// newer.
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void readScreenSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		cordova.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext back) {
		boolean bl = false;
		try {
			JSONObject params = args.getJSONObject(0);
			activity = cordova.getActivity();
			downloadUrl = params.getString("url");
			versionLatest = params.getString("versionLatest");// 最新版本
			versionLowest = params.getString("versionLowest");
			// getString throws JSONException when a key is missing, so url, versionLatest,
			// versionLowest and firstEnforcement are all required.
			firstEnforcement = params.getString("firstEnforcement");

			if (StringUtil.isEmptyOrNull(downloadUrl)) {
				back.error("参数[0]:地址不能为空");
				return bl;
			}
			if (StringUtil.isEmptyOrNull(versionLatest)) {
				back.error("参数[1]:最新版本号不能为空");
				return bl;
			}
			// When the app is already current, no dialog is shown and no callback is sent, but
			// true is still returned.
			if (Integer.valueOf(versionLatest) > getVersionCode()) {
				showUpdateDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			back.error(e.getLocalizedMessage());
			return bl;
		} catch (NumberFormatException e) {
			// Non-numeric version fields, including the ones parsed inside showUpdateDialog, end
			// up here as an error callback.
			back.error(e.getLocalizedMessage());
			return bl;
		}
		// On the normal path no success callback is ever sent.
		return true;
	}

}
