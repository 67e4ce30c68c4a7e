/*
 * Takes a photo with the camera or picks one from the gallery. It rewrites the photo as a scaled
 * JPEG in a per-user file on external storage, then uploads it on a background task together with
 * the intent's String extras. Every outcome, whether cancel, read failure, upload failure or
 * server result, is passed back to the calling page through report, and the activity then
 * finishes.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.adf.core.ParameterMap;
import com.jalvirex.adf.core.ResultSet;
import com.jalvirex.adf.net.request.ServiceRequest;
import com.jalvirex.adf.task.ProgressTask;
import com.jalvirex.mobile.account.base.util.FileUtil;
import com.jalvirex.mobile.account.phonegap.plugins.CarmeraPlugin;
import com.jalvirex.mobile.account.phonegap.plugins.UploadBankPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * 拍照或从相册选取照片：缩放压缩后存为外部存储下mobiletrader/<user_id>_<img_type>.jpg，
 * 连同其余参数(img_data为照片的Base64)上传到url，再以cameraCallback({img_type,errorNo,errorInfo})告诉页面
 */
public class CameraActivity extends Activity {

	/** CAMERA_TYPE：拍照 */
	public static final int TAKE_PHOTO = 8437760;
	/** CAMERA_TYPE：从相册选取 */
	public static final int PICK_PHOTO = 8437761;

	/**
	 * Passed to ServiceRequest as its connect and read timeout.
	 */
	private static final int UPLOAD_WAIT_SECONDS = 30;

	/**
	 * The camera writes its capture here, and both paths later overwrite it with the scaled JPEG
	 * that gets uploaded.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is built from the user_id and img_type extras. It is rebuilt on every create,
		// because a recreated activity still needs it when the result arrives.
		photoFile = new File(Environment.getExternalStorageDirectory(), "mobiletrader/"
				+ getIntent().getStringExtra("user_id") + "_" + getIntent().getStringExtra("img_type") + ".jpg");
		photoFile.getParentFile().mkdirs();
		// After a recreation the camera or picker has already been started, so it is not launched
		// a second time.
		if (savedInstanceState != null) {
			return;
		}
		Intent intent;
		// A missing CAMERA_TYPE counts as taking a photo.
		if (getIntent().getIntExtra("CAMERA_TYPE", TAKE_PHOTO) == PICK_PHOTO) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture goes straight into photoFile instead of coming back in the result
			// intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		// The request code is the CAMERA_TYPE itself, which is how onActivityResult tells a pick
		// from a capture.
		startActivityForResult(intent, getIntent().getIntExtra("CAMERA_TYPE", TAKE_PHOTO));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a user cancel, is reported as error -1.
		if (resultCode != RESULT_OK) {
			report(-1, "已取消");
			finish();
			return;
		}
		try {
			// A pick reads the chosen image through its content URI, while a capture reads the
			// file the camera wrote.
			InputStream in = requestCode == PICK_PHOTO ? getContentResolver().openInputStream(data.getData()) : new FileInputStream(photoFile);
			Bitmap photo = BitmapFactory.decodeStream(in);
			in.close();
			FileOutputStream out = new FileOutputStream(photoFile);
			// The same file is overwritten with the scaled bitmap as a JPEG at quality 100.
			CommonUtils.scaleBitmap(photo).compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			report(-1, "照片读取失败");
			finish();
			return;
		}
		// The upload runs in the background, and its result is reported in onPostExecute.
		new UploadTask().execute();
	}

	/**
	 * 上传照片及参数
	 */
	private ResultSet upload() throws Exception {
		ParameterMap params = new ParameterMap();
		Bundle extras = getIntent().getExtras();
		// Only String extras become parameters, so int extras such as CAMERA_TYPE are left out,
		// while url, user_id and img_type are sent.
		for (String key : extras.keySet()) {
			if (extras.get(key) instanceof String) {
				params.put(key, extras.get(key));
			}
		}
		// The photo is sent as Base64 text under img_data.
		params.put("img_data", FileUtil.readFileBase64(photoFile.getPath()));
		return new ServiceRequest().send(getIntent().getStringExtra("url"), params, UPLOAD_WAIT_SECONDS);
	}

	/**
	 * 把结果交给调用插件的页面：银行卡照片(带mobile_no)为UploadBankPlugin的页面，其余为CarmeraPlugin的页面
	 */
	private void report(int errorNo, String errorInfo) {
		// The presence of the mobile_no extra picks which plugin's stored web view receives the
		// callback.
		CordovaWebView webView = getIntent().hasExtra("mobile_no") ? UploadBankPlugin.cameraWebView : CarmeraPlugin.savedWebView;
		webView.sendJavascript("cameraCallback({\"img_type\":" + JSONObject.quote(getIntent().getStringExtra("img_type"))
				+ ",\"errorNo\":" + errorNo + ",\"errorInfo\":" + JSONObject.quote(errorInfo) + "})");
	}

	/**
	 * Runs the upload off the UI thread. A thrown exception becomes a null result.
	 */
	private class UploadTask extends ProgressTask {

		UploadTask() {
			super(CameraActivity.this);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				return upload();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The parent is called first and given the result, before the page is told.
			super.onPostExecute(result);
			if (result == null) {
				report(-1, "照片上传失败");
			} else {
				report(((ResultSet) result).getErrorNo(), ((ResultSet) result).getErrorInfo());
			}
			finish();
		}
	}
}
