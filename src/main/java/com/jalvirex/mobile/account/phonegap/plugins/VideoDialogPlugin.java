/*
 * Plays a video for the page. When the URL points into the app's assets, the file is first copied
 * to internal storage. execute refuses a request while a dialog is showing. Otherwise
 * openVideoDialog stores loop, the URL and the resolved Uri in fields and posts a
 * VideoDialogRunnable, which receives this plugin and the callback, to the UI thread. playVideo
 * instead hands the copied file to an external app through ACTION_VIEW. Both paths use
 * copyAssetToFile and skip the copy when a file with the same name already exists.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放视频
 *
 */
public class VideoDialogPlugin extends CordovaPlugin {
	
	
	public CallbackContext callbackContext;
	VideoView videoView;
	Dialog videoDialog;

	Uri videoUri;
	boolean loop = false;

	private String currentUrl = "";

	private final static String ASSET_URL_PREFIX = "file:///android_asset/";

	private void dismissDialog() {
		// Safe to call before any dialog has been created.
		if (null != videoDialog) {
			videoDialog.dismiss();
		}
	}

	/**
	 * 拷贝assets目录下的文件到data/data目录下
	 * 
	 * @param assetFileName
	 * @param targetFileName
	 * @throws IOException
	 */
	private void copyAssetToFile(String assetFileName, String targetFileName)
	        throws IOException {
		InputStream is = cordova.getActivity().getAssets().open(assetFileName);
		// MODE_WORLD_READABLE lets other apps read the copy, which an external player started by
		// playVideo needs.
		FileOutputStream fos = cordova.getActivity().openFileOutput(targetFileName,
				Context.MODE_WORLD_READABLE);
		byte[] buffer = new byte[1024];
		int count = 0;
		// The loop stops at end of stream, when read returns -1.
		while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
		}
		is.close();
		fos.close();
	}

	/**
	 * 播放视频
	 * 
	 * @param params
	 */
	private void playVideo(JSONObject params) {
		try {
			String url = params.optString("url");
			String assetFileName = url.replace(ASSET_URL_PREFIX, "");
			String fileName = assetFileName.substring(
					assetFileName.lastIndexOf("/") + 1, assetFileName.length());
			File assetFile = new File(cordova.getActivity().getFilesDir() + "/"
					+ fileName);
			// An existing copy is reused without comparing its contents against the asset.
			if (!assetFile.exists()) {
				copyAssetToFile(assetFileName, fileName);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String format = "";
			// The MIME subtype comes from the extension. Any other extension produces "video/"
			// with an empty subtype.
			if (fileName.toLowerCase().endsWith(".mp4")) {
				format = "mp4";
			} else if (fileName.toLowerCase().endsWith(".3gp")) {
				format = "3gp";
			} else if (fileName.toLowerCase().endsWith(".mov")) {
				format = "mov";
			} else if (fileName.toLowerCase().endsWith(".wmv")) {
				format = "wmv";
			}
			intent.setDataAndType(
					Uri.parse("file://" + cordova.getActivity().getFilesDir() + "/" + fileName),
					"video/" + format);
			// If the copy fails, the IOException is discarded and no player is started.
			cordova.getActivity().startActivity(intent);
		} catch (IOException e) {
		}
	}

	/**
	 * Open video dialog
	 * 
	 * @param params
	 */
	private void openVideoDialog(JSONObject params,final CallbackContext callback) {
		// Get 'loop' parameter
		loop = params.optBoolean("loop", true);

		// Get 'url' parameter
		currentUrl = params.optString("url");

		// Set URI
		videoUri = Uri.parse(currentUrl);

		// If URL contain prefix, open from assets
		if (currentUrl.contains(ASSET_URL_PREFIX)) {
			// Runs only when the URL contains the asset prefix anywhere in it. It copies the file
			// once and points videoUri at the copy. loop was set above and defaults to true when
			// absent.
			try {
				String assetFileName = currentUrl.replace(ASSET_URL_PREFIX, "");
				String fileName = assetFileName.substring(
						assetFileName.lastIndexOf("/") + 1,
						assetFileName.length());
				File assetFile = new File(cordova.getActivity().getFilesDir() + "/"
						+ fileName);
				if (!assetFile.exists()) {
					copyAssetToFile(assetFileName, fileName);
				}
				videoUri = Uri.parse("file://" + cordova.getActivity().getFilesDir()
						+ "/" + fileName);
			} catch (IOException e) {
				// After a copy failure, execution still goes on to post the dialog, with videoUri
				// still parsed from the original asset URL.
				callback.sendPluginResult(new PluginResult(
						PluginResult.Status.IO_EXCEPTION));
			}
		}

		// Show dialog
		cordova.getActivity().runOnUiThread(new VideoDialogRunnable(this,callback));
	}

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		boolean bl = false;
		try {
			// This check allows only one dialog at a time. videoDialog is read here and dismissed
			// in dismissDialog.
			if (null != videoDialog && videoDialog.isShowing()) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, "VideoDialog is already open"));
			} else {
				openVideoDialog(args.getJSONObject(0), callbackContext);
				bl = true;
			}
		} catch (JSONException e) {
			// Thrown when the first argument is not a JSON object, and false is then returned.
			callbackContext.error(e.getLocalizedMessage());
		}
		return bl;
	}
}
