/*
 * Signs text sent by the page with a stored certificate and returns the signature. execute checks
 * four JSON fields in order and rejects the first empty one. It then suffixes the user id by
 * certificate type and reads the saved password for that id, using a fixed default string when
 * none is stored. Finally it has CertManager sign the text bytes and replies with the signature
 * plus the medid it was given.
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
 * 签名 对原文继续签名
 * <p/>
 * 参数： medid 协议编号 content 原文
 * <p/>
 */
public class SignPlugin extends CordovaPlugin {

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext back) {
		boolean bl = false;
		try {
			JSONObject params = args.getJSONObject(0);
			String medid = params.optString("medid");// 协议编号
			String plain = params.optString("content");// 原文
			String userId = params.optString("userId");
			String certType = params.optString("type");// 证书类型
			if (StringUtil.isEmptyOrNull(medid)) {
				back.error("协议编号[medid]不能为空");
			} else if (StringUtil.isEmptyOrNull(plain)) {
				back.error("原文不能[content]为空");
			} else if(StringUtil.isEmptyOrNull(userId)) {
				back.error("用户编号[userId]不能为空");
			} else if (StringUtil.isEmptyOrNull(certType)) {
				back.error("参数[2]:证书类型[type]不能为空");
			} else {
				if (certType.equals("tw")) {
					// The suffixed id is used both to read the password and to sign, so each
					// certificate type has its own entry. Types other than "tw" and "zd" leave the
					// id unchanged.
					userId += "_tw";
				} else if (certType.equals("zd")) {
					userId += "_zd";
				}
				String format = ImportCertWithPwdPlugin.readPwd(cordova.getActivity(), userId);
				format = StringUtil.isEmptyOrNull(format) ? "DEFAULT_CERT_PWD_PLACEHOLDER" : format;
				String license = Config.getString("business", "LICENSE");
				// getBytes uses the platform default charset, so the bytes signed depend on that
				// charset for non-ASCII text.
				String s = CertManager.getInstance(cordova.getActivity(),license).sign(cordova.getActivity(),userId, plain.getBytes(), format);
				JSONObject result = new JSONObject();
				result.put("ciphertext", s);
				result.put("medid", medid);
				back.success(result);
				bl = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			back.error(e.getLocalizedMessage());
		}
		// false is returned after a failed check or an exception, even though an error callback
		// has already been sent.
		return bl;
	}

}
