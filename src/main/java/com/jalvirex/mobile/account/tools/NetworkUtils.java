/*
 * Reports the active connection as NONE, WIFI or a mobile generation label.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalvirex.mobile.account.base.util.DeviceUtils;

/**
 * 网络状态：是否可用(isNetworkAvailable，见DeviceUtils)与当前连接类型
 */
public class NetworkUtils extends DeviceUtils {

	/**
	 * @return NONE、WIFI、2G、3G或4G
	 */
	public static String getNetworkStatus(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as NONE.
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Any non-Wi-Fi connection is labelled by its subtype, including types that are not
		// mobile.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		// Every subtype not listed above, including unknown ones, is reported as 3G.
		default:
			return "3G";
		}
	}
}
