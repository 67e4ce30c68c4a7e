/*
 * Creates a certificate request for a user and returns it to JavaScript. The response also carries
 * a value signed from the caller's random number and key. execute checks that "rodam", "key" and
 * "userId" are present. It then gets a CertManager with the LICENSE value from the "business"
 * config and asks it for a PKCS #10 request. The class also holds shell, MAC address, IP address
 * and stack trace helpers.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.util.Log;

import com.jalvirex.mobile.account.cert.CertManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.util.Md5Util;
import com.jalvirex.mobile.account.base.util.StringUtil;

/**
 * 创建本地证书
 * */
public class CreateKeyPlugin extends CordovaPlugin {

    /**
     * android通过代码获取mac地址,执行系统shell命令
     */
	private static String runCommand(String command, String filter) {

        Process process = null;
        BufferedReader reader = null;
        String result = "";
        try {
            // Returns the first output line that contains filter, or null if the output ends
            // first. If the command fails to run or read, it returns an empty string.
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader( new InputStreamReader(process.getInputStream()));
            while ((result = reader.readLine()) != null) {
                if ( result.contains(filter) ) {  // 根据最后得到的数据
                    break;
                }
                Log.i("test", "line: " + result);
            }
            Log.i("test", "result: " + result);
        } catch (Exception ex) {
            result = "";
            ex.printStackTrace();
        } finally {
            // destroy runs in finally, so the child process is stopped whatever the outcome.
            if ( process != null ) {
                process.destroy();
            }
        }
        
        return result;
    }

    /**
     * 获取mac地址
     * 
     * @return eg: cc:af:78:04:97:98
     */
    public static String getMacAddress() {
        String result = "";

        result = runCommand( "busybox ifconfig", "HWaddr" ); // 获取Mac地址
        // A null result means no output line contained "HWaddr". In that case a fixed network
        // error message is returned instead of an address.
        if (result == null) {
            return "网络出错，请检查网络";
        }

        if ( result.length() > 0 && result.contains("HWaddr") ) { // Mac地址的位数
            // The value 6 is the length of "HWaddr". The text after it is kept with its final
            // character cut off. For example, "HWaddr cc:af:78:04:97:98 " gives "
            // cc:af:78:04:97:98".
            int start = result.indexOf("HWaddr") + 6;
            result = result.substring(start, result.length() - 1);  
            Log.i("test", "Mac:" + result + " Mac.length: " + result.length());
            Log.i("test", result + " result.length: " + result.length());
        }
        
        return result;
    }
    
    /**
     * 获取详细堆栈的异常Detail日志字符串.
     * 
     * @param throwable
     *            异常对象.
     * @return 异常堆栈字符串.
     */
    public static String getStackTraceString(Throwable throwable) {
        // The full stack trace, including causes, is written into a string. execute sends this
        // string to JavaScript as the error text.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        throwable.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * 获取ip地址
     */
    public String getLocalIpAddress() {
        try {
            // Scans every interface's addresses in enumeration order and returns the first
            // non-loopback IPv4 address. It returns null if there is none or a SocketException
            // occurs.
            List<NetworkInterface> interfaces = Collections.list( NetworkInterface.getNetworkInterfaces() );
            for ( NetworkInterface intf : interfaces ) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for ( InetAddress addr : addrs ) {
                    if ( !addr.isLoopbackAddress() ) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("", e.toString() );
        }
        
        return null;
    }

	@Override
    public boolean execute(String action, JSONArray arrayArg, CallbackContext callbackContext) {

        boolean isSuccess = false;

        try {
            // 获得参数
            JSONObject paramsJSONObj = arrayArg.getJSONObject( 0 );
            // optString gives an empty string for a missing key, so absent and empty values both
            // fail the checks below.
            String rodam = paramsJSONObj.optString( "rodam" ); //随机数
            String key = paramsJSONObj.optString( "key" );   //密钥
            String userId = paramsJSONObj.optString( "userId" ); //用户编号

            // 参数的判断
            if( StringUtil.isEmptyOrNull( rodam ) ){
                callbackContext.error( "随机数[rodam]不能为空" );
            }else if( StringUtil.isEmptyOrNull( key ) ){
                callbackContext.error( "key[key]不能为空" );
            }else if( StringUtil.isEmptyOrNull( userId ) ){
                callbackContext.error( "用户编号[userId]不能为空" );
            }else{
                // 创建证书
            	String appkey = Config.getString( "business", "LICENSE" );
            	CertManager certManager = CertManager.getInstance( cordova.getActivity(), appkey );
    			// Asks for a PKCS #10 request for userId, using SHA1WithRSA with a 1024-bit key.
    			String pkcs10 = certManager.createPkcs10( cordova.getActivity(), userId, "SHA1WithRSA", 1024 );
                
    			JSONObject finalDatas = new JSONObject();       // 所有的数据
                // The result object holds the signed value as "code", the request as "pkcs10", and
                // the caller's random number echoed back as "r".
                finalDatas.put( "code", Md5Util.sign( rodam, key ) );   //密文
                finalDatas.put( "pkcs10", pkcs10 );
                finalDatas.put( "r",  rodam );
                
                callbackContext.success( finalDatas );
                isSuccess = true;
            }
        }catch ( Exception e ) {
            e.printStackTrace();
            // The error text is the whole stack trace from getStackTraceString, not just the
            // message. In this case execute returns false.
            callbackContext.error( getStackTraceString(e) );
        }
        
        // Returns true only when the result object was sent. Validation errors and exceptions both
        // leave it false.
        return isSuccess;
    }
    
}
