/*
 * A Cordova plugin whose execute only reports success. The class also holds helpers that read the
 * device MAC address from shell output and look up the first non-loopback IPv4 address.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;

public class ClearZsPlugin extends CordovaPlugin{

	/**
	 * android通过代码获取mac地址
	 */
	private static String runCommand(String command, String filter) {

		Process process = null;
		BufferedReader reader = null;
		String result = "";
		try {
			// Reads the command's output line by line and stops at the first line containing
			// filter. If no line matches, readLine ends with null, so null is returned. An
			// exception returns an empty string instead.
			process = Runtime.getRuntime().exec(command);
			reader = new BufferedReader( new InputStreamReader(process.getInputStream()));
			while ((result = reader.readLine()) != null) {
				if (result.contains(filter)) {
					break;
				}
				Log.i("test", "line: " + result);
			}
			Log.i("test", "result: " + result);
		} catch (Exception ex) {
			result = "";
			ex.printStackTrace();
		} finally {
			// destroy runs in finally, so the child process is stopped on both success and
			// failure.
			if (process != null) {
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

		result = runCommand( "busybox ifconfig", "HWaddr" );
		// A null result means no output line contained "HWaddr".
		if (result == null) {
			return "网络出错，请检查网络";
		}

		if (result.length() > 0 && result.contains("HWaddr")) {

			// The value 6 is the length of "HWaddr". For the line "HWaddr cc:af:78:04:97:98 ", the
			// substring is " cc:af:78:04:97:98": the leading space stays and the last character is
			// dropped.
			int start = result.indexOf("HWaddr") + 6;
			result = result.substring(start, result.length() - 1);
			Log.i("test", "Mac:" + result + " Mac.length: " + result.length());
			Log.i("test", result + " result.length: " + result.length());
		}
		return result;
	}

	/**
	 * 获取ip地址
	 */
	public String getLocalIpAddress() {
		try {
			// Interfaces and their addresses are scanned in enumeration order, and the first
			// non-loopback IPv4 address is returned. If there is none, or a SocketException
			// occurs, the result is null.
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf
						.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (isIPv4)
							return sAddr;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("", e.toString());
		}
		return null;
	}

	@Override
	public boolean execute( String action, JSONArray arrayArg, CallbackContext callbackContext) {

		boolean isSuccess = false;
		try {
			// Reports success at once, without using the arguments.
			callbackContext.success();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error( e.getLocalizedMessage() );
			isSuccess = false;
		}
		return isSuccess;
	}
}
