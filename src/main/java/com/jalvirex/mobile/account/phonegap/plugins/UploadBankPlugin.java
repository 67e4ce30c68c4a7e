/*
 * Starts CameraActivity to take or pick a bank-card photo and passes it the upload URL and
 * identifying fields. execute first checks that the SD card is mounted. It then checks that
 * mobile_no, action and url are present and that action is "pai" or "phone", and maps that value
 * to CameraActivity's take or pick constant. Success is reported as soon as the activity starts.
 * The static cameraWebView gives other code access to the page that made the request.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.base.util.StringUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动摄像头(银行卡照片)
 *
 */
public class UploadBankPlugin extends CordovaPlugin {
    /**
     * Static and overwritten on every call that passes the SD-card check, so it holds the most
     * recent web view.
     */
    public static  CordovaWebView cameraWebView = null;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext back) {
        boolean bl = false;
        try {
            if(CommonUtils.isSdCardMounted()){
                cameraWebView =  webView;
                JSONObject params = args.getJSONObject(0);
                String photoSource = params.optString("action");
                String user_id = params.optString("user_id");
                String img_type = params.optString("img_type");
                String url = params.optString("url");
                String funcNo = params.optString("funcNo");
                String mobile_no = params.optString("mobile_no");
                if (StringUtil.isEmptyOrNull(mobile_no)) {
                    back.error("mobile_no来源参数不能为空");
                } else if (StringUtil.isEmptyOrNull(photoSource)) {
                    back.error("参数[1]:图片来源参数不能为空");
                } else if (StringUtil.isEmptyOrNull(url)) {
                    back.error("上传地址[url]不能为空");
                } else if (!photoSource.equals("pai") && !photoSource.equals("phone")){
                    back.error("参数[1]:图片来源参数不正确 pai:拍照片 phone:从相册选取");
                } else {
                    // Only "pai" and "phone" reach this branch, so the initial 0 is always
                    // replaced by one of the two constants.
                    int CAMERA_TYPE = 0;
                    if(photoSource.equals("pai")){//拍照
                        CAMERA_TYPE = CameraActivity.TAKE_PHOTO;
                    }else if (photoSource.equals("phone")){//从手机相册选取
                        CAMERA_TYPE = CameraActivity.PICK_PHOTO;
                    }
                    Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
                    intent.putExtra("CAMERA_TYPE", CAMERA_TYPE);
                    // user_id and img_type are not checked, so they may be passed as empty
                    // strings.
                    intent.putExtra("user_id",user_id);
                    intent.putExtra("img_type",img_type);
                    intent.putExtra("url",url);
                    intent.putExtra("funcNo", params.optString("funcNo"));
                    intent.putExtra("mobile_no", mobile_no);
                    // These five extras are always sent as empty strings from here.
                    intent.putExtra("jsessionid", "");
                    intent.putExtra("clientinfo", "");
                    intent.putExtra("rodam", "");
                    intent.putExtra("md5", "");
                    intent.putExtra("uuid", "");
                    // PHOTO_TYPE carries a fixed label marking the image as a bank card.
                    intent.putExtra("PHOTO_TYPE", "银行卡");
                    cordova.getActivity().startActivity(intent);
                    back.success("");
                    bl = true;
                }
            }else {
                // Without a mounted SD card, only a toast is shown and true is returned. No
                // callback is sent, so neither of the page's callbacks runs.
                Toast.makeText(cordova.getActivity(),"无法读取您的SD卡",Toast.LENGTH_LONG).show();
                bl = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.error(e.getLocalizedMessage());
        }
        return bl;
    }
}
