/*
 * Imports a certificate with a password chosen by the caller and records that password in the
 * app-private file pwd.txt, so that IsCertExistPlugin can open the certificate later. savePwd
 * appends entries of the form |id:pwd, and readPwd scans them newest first, so a later save for
 * the same ID overrides earlier ones without removing them. execute validates its arguments,
 * applies the type suffix to the user ID, saves the password and then imports.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.util.StringUtil;
import com.jalvirex.mobile.account.cert.CertManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	根据输入的证书密码导入证书
 */
public class ImportCertWithPwdPlugin extends CordovaPlugin{
	/**
	 * Splitting on '|' gives a leading empty piece, which is skipped. Each entry is split at its
	 * first ':' only, so a password may contain colons. For the file '|a_tw:x|a_tw:y',
	 * readPwd(ctx, "a_tw") returns "y". An ID with no entry, a missing file or a read error yields
	 * the empty string.
	 */
	public static String readPwd(Context context,String userId){
		try {
			FileInputStream inputStream = context.openFileInput("pwd.txt");
			// The whole file is read in a single call sized by available() and decoded with the
			// platform default charset.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			String pwds = new String(buffer);
			String pwdSplits[] = pwds.split("\\|");
			for(int i=pwdSplits.length-1;i>=0;i--){
				if(!StringUtil.isEmptyOrNull(pwdSplits[i])){
					String temp[] = pwdSplits[i].split(":", 2);
					if(temp[0].equals(userId))
						return temp[1];
				}
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * MODE_APPEND keeps earlier entries. The pipe is written before each entry, so the file always
	 * starts with '|'. IDs and passwords must not contain '|', because readPwd splits on it.
	 */
	public static void savePwd(Context context,String userId,String pwd){
		try {
			FileOutputStream outputStream = context.openFileOutput("pwd.txt",context.MODE_APPEND);
			String content = "|"+userId+":"+pwd;
			outputStream.write(content.getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext){
		try {
			JSONObject jsonObject = args.getJSONObject(0);
			String userId = jsonObject.optString("userId");
			String content = jsonObject.optString("content");
			String type = jsonObject.optString("type");//需要导入证书的类型，tw或zd
			String pwd = jsonObject.optString("pwd");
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
			if(StringUtil.isEmptyOrNull(pwd)){
				callbackContext.error("参数[2]:证书密码[pwd]不能为空");
				return false;
			}
			//根据证书类型对参数userId重新处理
			if (type.equals("tw")) {
				userId = userId + "_tw";
			}else if (type.equals("zd")){
				userId = userId + "_zd";
			}
			
			// The password is recorded before the import, so it stays in pwd.txt even if the
			// import then throws.
			savePwd(this.cordova.getActivity(), userId, pwd);
			String license = Config.getString("business", "LICENSE");
			// Unlike ImportCertPlugin, this call uses the four-argument importCert and passes no
			// issuer.
			CertManager.getInstance(cordova.getActivity(), license).importCert(this.cordova.getActivity(), userId, content, pwd);
			callbackContext.success();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}  
		return false;
	}
}
