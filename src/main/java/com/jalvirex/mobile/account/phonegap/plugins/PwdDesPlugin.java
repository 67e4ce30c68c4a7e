/*
 * Encrypts the bank, trade and account passwords from the first argument object with a new
 * DesCrypto and returns them under the same field names. The reply also holds an Md5Util.sign
 * signature of rodam with key as code, and rodam echoed back as r. Fields that are absent become
 * empty strings through optString and are still encrypted.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.util.DesCrypto;
import com.jalvirex.mobile.account.base.util.Md5Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	加密密码并返回签名
 */
public class PwdDesPlugin extends CordovaPlugin{
		
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext){
		try {
			JSONObject jsonObject = args.getJSONObject(0);
			String bankPwd = jsonObject.optString("bankPwd");
            String tradePwd = jsonObject.optString("tradePwd");
            String accountPwd = jsonObject.optString("accountPwd");
            String rodam = jsonObject.optString("rodam");
            String key = jsonObject.optString("key");
            JSONObject jsonObject_ret = new JSONObject();
            DesCrypto desCrypto = new DesCrypto();
            String   btBankPwd 	= desCrypto.encrypt(bankPwd);
            String   strBank 		= new String(btBankPwd);
            String   btTrdPwd 	= desCrypto.encrypt(tradePwd);
            String   strTrdPwd 	= new String(btTrdPwd);
            String   btActPwd 			= desCrypto.encrypt(accountPwd);
            String   strActPwd				= new String(btActPwd);
            jsonObject_ret.put("bankPwd", strBank);
            jsonObject_ret.put("tradePwd", strTrdPwd);
            jsonObject_ret.put("accountPwd", strActPwd);
            // Uses the same sign(rodam, key) call as LogicPlugin.
            jsonObject_ret.put("code", Md5Util.sign(rodam,key));
            jsonObject_ret.put("r", rodam);
			callbackContext.success(jsonObject_ret);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}  
		return false;
	}
}
