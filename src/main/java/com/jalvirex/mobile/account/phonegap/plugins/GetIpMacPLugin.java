/*
 * Answers a page call with the device's Wi-Fi MAC address and its public IP address, joined by a
 * pipe. execute builds the reply from getMacAddress2, which asks the Android Wi-Fi service through
 * the Cordova activity, and from getPublicIpAddress. That method fetches a response from the
 * server named by the PUBLIC_IP_SERVER setting and reads the "cip" field of the first
 * brace-delimited block. getLocalIpAddress and execAndFindLine are not called by execute.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalvirex.adf.config.Config;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *  获取本机Mac地址和公网Ip地址
 * 
 */
public class GetIpMacPLugin extends CordovaPlugin {
    /**
     * 执行命令，返回第一行包含token的输出；没有这样的行时返回null，出错时返回空串
     */
    private static String execAndFindLine(String command, String token) {
        String result = "";
        try {
            // The process's standard output is read line by line until a line contains token, and
            // only the lines before it are logged.
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            String line;
            while ((line = input.readLine()) != null) {
                if (line.contains(token)) {
                    break;
                }
                Log.i("test", "line: " + line);
            }
            result = line;
            Log.i("test", "result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
   /**
    * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
    * are enumerated. IPv6 addresses are skipped, and null comes back when no address qualifies or
    * the interface list cannot be read.
    */
   public  String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipAddress)) {
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("", e.toString());
        }
        return null;

    }
  public  String getPublicIpAddress(){  
      String netIp = null;  
      try {  
          // The server address comes from the business section of the configuration. A malformed
          // URL, a failed connection or a missing "cip" field all land in the catch, which leaves
          // netIp null.
          URL infoUrl = new URL(Config.getString("business", "PUBLIC_IP_SERVER"));  
          URLConnection connection = infoUrl.openConnection();  
          HttpURLConnection httpConnection = (HttpURLConnection) connection;  
          int responseCode = httpConnection.getResponseCode();  
          // Any status other than 200 leaves netIp null without reading the body.
          if (responseCode == HttpURLConnection.HTTP_OK) {  
              InputStream inStream = httpConnection.getInputStream();  
              BufferedReader reader = new BufferedReader(new InputStreamReader(  
                      inStream, "utf-8"));  
              StringBuilder strber = new StringBuilder();  
              String line = null;  
              // Lines are joined back together with newlines so the whole body can be searched for
              // the JSON object.
              while ((line = reader.readLine()) != null)  
                  strber.append(line + "\n");  
              inStream.close();  
              // The body may wrap the JSON in other text, so only the span from the first '{' to
              // the first '}' is parsed, which assumes the object holds no nested braces. For
              // example, 'cb({"cip":"a.b.c.d"});' yields '{"cip":"a.b.c.d"}'. With no '{', indexOf
              // gives -1, substring throws, and the catch returns null.
              int start = strber.indexOf("{");  
              int end = strber.indexOf("}");  
              String json = strber.substring(start, end + 1);  
              JSONObject jsonObject = new JSONObject(json);  
              netIp = jsonObject.getString("cip");  
          }  
      } catch (Exception e) {  
          e.printStackTrace();  
      }  
      return netIp;  
  } 
  
  /**
   * 获取mac地址
   */ 
  public String getMacAddress2() {
      // Reads the MAC address of the current Wi-Fi connection through the system service of the
      // Cordova activity.
      WifiManager wifiManager = (WifiManager)cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      return  wifiInfo.getMacAddress();
  }
    



	/**
	 * The action name and arguments are ignored, and every call replies with the MAC, a pipe, then
	 * the public IP. A null from either part becomes the text "null" through string concatenation,
	 * giving for example "<mac>|null" when the IP lookup fails, because getPublicIpAddress catches
	 * its own errors.
	 */
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) {
		 String result =  "";
		 boolean flag = true;
	        try {  
           result = getMacAddress2()+"|"+ getPublicIpAddress();
           callbackContext.success(result);
	            
	        } catch (Exception e) {  
	            // Only exceptions thrown directly by getMacAddress2 or the callback reach this
	            // path, which sends the error and makes execute return false.
	            e.printStackTrace();  
	            callbackContext.error(e.getLocalizedMessage());  
	            flag = false;
	        }  
	  return flag;
	}


}
