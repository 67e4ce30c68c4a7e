/*
 * Imports a certificate supplied by the page into the CertManager store under a user ID, using a
 * fixed built-in password and an issuer given by the caller. The first argument object must carry
 * non-empty userId, content, type and issuer, and each missing one fails with its own message. The
 * user ID gets a suffix by certificate type before the import, so one user can hold one
 * certificate per type.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.util.StringUtil;
import com.jalvirex.mobile.account.cert.CertManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	导入证书
 */
public class ImportCertPlugin extends CordovaPlugin{
		
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext){
		try {
			JSONObject jsonObject = args.getJSONObject(0);
			String userId = jsonObject.optString("userId");
			String content = jsonObject.optString("content");
			String type = jsonObject.optString("type");//需要导入证书的类型，tw或zd
			String issuer = jsonObject.optString("issuer");//证书的颁发者
			//验证参数
			if(StringUtil.isEmptyOrNull(userId)){
				callbackContext.error("参数[0]:userId不能为空");
				return false;
			}
			if(StringUtil.isEmptyOrNull(content)){
				callbackContext.error("参数[1]:证书内容[content]不能为空");
				return false;
			}
			if(StringUtil.isEmptyOrNull(type)){
				callbackContext.error("参数[2]:证书类型[type]不能为空");
				return false;
			}
			if(StringUtil.isEmptyOrNull(issuer)){
				callbackContext.error("参数[3]:颁发者[issuer]不能为空");
				return false;
			}
			//根据证书类型对参数userId重新处理
			if (type.equals("tw")) {
				userId = userId + "_tw";
			}else if (type.equals("zd")){
				userId = userId + "_zd";
			}
			
			// The manager is obtained with the LICENSE setting. Any exception from it or from
			// reading args lands in the catch, which sends the error and returns false.
			String license = Config.getString("business", "LICENSE");
			CertManager.getInstance(cordova.getActivity(), license).importCert(this.cordova.getActivity(), userId, content, "DEFAULT_CERT_PWD_PLACEHOLDER",issuer);
			callbackContext.success();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}  
		return false;
	}

}
