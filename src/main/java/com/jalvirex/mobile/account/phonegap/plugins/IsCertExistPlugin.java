/*
 * Reports whether a certificate is stored for a given user and type, answering with isExist as the
 * string "true" or "false". It applies the same type suffix as the import plugins, fetches the
 * password that ImportCertWithPwdPlugin recorded for the suffixed ID, and asks CertManager for the
 * certificate using that password.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.util.Log;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.util.StringUtil;
import com.jalvirex.mobile.account.cert.CertManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	该模块的作用于判断本地是否存在证书，如果存在则返回true,否返回false
 */
public class IsCertExistPlugin extends CordovaPlugin{
		
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext){
		try {
			Log.i(this.getClass().getSimpleName(),"调用文件检测插件："+ args.toString());
			JSONObject jsonObject = args.getJSONObject(0);
			String userId = jsonObject.optString("userId");
			String type = jsonObject.optString("type");//需要导入证书的类型，tw或zd
			String pwd ="";
           	//验证参数
			if(StringUtil.isEmptyOrNull(userId)){
				callbackContext.error("参数[0]:用户ID不能为空");
				return false;
			}
			if(StringUtil.isEmptyOrNull(type)){
				callbackContext.error("参数[2]:证书类型[type]不能为空");
				return false;
			}
			JSONObject ret = new JSONObject();
			//根据证书类型对参数userId重新处理
			if (type.equals("tw")) {
				userId = userId + "_tw";
			}else if (type.equals("zd")){
				userId = userId + "_zd";
			}
			// IDs imported without a recorded password, as with InitZsPlugin or ImportCertPlugin,
			// get the empty string from readPwd. A null certificate from getCert is reported as
			// absent.
			pwd = ImportCertWithPwdPlugin.readPwd(this.cordova.getActivity(),userId);
			String license = Config.getString("business", "LICENSE");
			if(CertManager.getInstance(this.cordova.getActivity(), license).getCert(this.cordova.getActivity(), userId, pwd) == null)
			    ret.put("isExist", "false");
			else
				ret.put("isExist", "true");
			callbackContext.success(ret);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}  
		return false;
	}
}
