/*
 * Static helpers that ask Android system services about the running app and the device: the app's
 * version name and a manifest meta-data string from PackageManager, the device brand, the screen
 * size from an Activity's display, whether a mobile or Wi-Fi network is connected, and whether a
 * named process is among the running app processes. They keep no state, and most catch exceptions,
 * print them and fall back to a default result.
 */
package com.jalvirex.mobile.account.base.util;

import java.util.Iterator;
import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class DeviceUtils {

	public static String getVersionName(Context context) {
		// Returned as is only when the package lookup throws NameNotFoundException; a null
		// versionName from the package is passed through.
		String versionName = "1.0.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String getMetaData(Context context, String name) {
		if(context == null) {
			return null;
		}
		if(name == null) {
			return null;
		}
		String value = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if(ai != null) {
				bundle = ai.metaData;
			}
			if(bundle != null) {
				// Bundle.getString gives null when the key is missing or the stored value is not a
				// String, such as a numeric meta-data value.
				value = bundle.getString(name);
			}
		} catch (NameNotFoundException e) {}
		return value;
	}
	
	public static boolean isXiaomi() {
		// Compares Build.BRAND with one fixed brand name, ignoring case; a null brand gives false.
		return "xiaomi".equalsIgnoreCase(Build.BRAND);
	}
	
	public static int[] getScreenSize(Activity context){
        int[] size = null;
		try {
			final DisplayMetrics dm = new DisplayMetrics();
		    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int width = dm.widthPixels;
		    // Height comes first, then width, e.g. {1920, 1080} on a portrait 1080x1920 display;
		    // the array stays null if the lookup throws.
		    size = new int[]{ 
		    	dm.heightPixels,
		    	width	
		    };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
    }
	
    public static boolean isNetworkAvailable(Context context) { 
        try {  
            ConnectivityManager connectivity = (ConnectivityManager) context 
                    .getSystemService(Context.CONNECTIVITY_SERVICE); 
   
            NetworkInfo mobileNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
            NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
            // false only when both network types are absent or not connected; if anything throws,
            // the catch falls through to return true.
            if((mobileNetInfo == null || !mobileNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    return false;
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        return true; 
    }	
    
    public static boolean isProcessRunning(Context context, String processName) { 
        boolean result = false;  
        try {  
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
            // A null list or any other exception is caught and leaves result false.
            List myList = am.getRunningAppProcesses();  
            Iterator myIterator = myList.iterator();  
            while (myIterator.hasNext())  
            {  
                ActivityManager.RunningAppProcessInfo myAppinfo = (ActivityManager.RunningAppProcessInfo) myIterator.next();  
                // Names must match exactly, case included; the scan keeps going after a match, and
                // result stays true once set.
                if (myAppinfo.processName.equals(processName))  
                {  
                    result = true;  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        return result;  
    }
}
