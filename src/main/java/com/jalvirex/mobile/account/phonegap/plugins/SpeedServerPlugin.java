/*
 * Measures the round-trip time to each given host with a single ping and returns the hosts sorted
 * by that time. Each execute resets the per-call fields, records a UrlTimeEntry per host and reads
 * that host's ping output line by line. Sorting happens only if every host gives exactly six lines
 * that parse. Otherwise the reply is the original urlArray with an empty timeArray, because
 * sortedTimes is filled only after sorting.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;

import com.jalvirex.mobile.account.base.util.UrlTimeEntry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试服务器速度
 *
 */
public class SpeedServerPlugin extends CordovaPlugin {

	String[] urls;
	List results = new ArrayList();
	Context appContext;
	UrlTimeEntry pingResult;
	int lineIndex;
	JSONObject response = new JSONObject();
	JSONArray sortedUrls = new JSONArray();
	JSONArray sortedTimes = new JSONArray();

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext back) throws JSONException {
		boolean bl = false;
		appContext = cordova.getActivity();
		results = new ArrayList();
		response = new JSONObject();
		sortedUrls = new JSONArray();
		sortedTimes = new JSONArray();
		
		JSONObject params = args.getJSONObject(0);
		
		JSONArray urlArray = params.getJSONArray("urlArray");
		
		int urlLength = urlArray.length();
		if( urlLength != 0 ){
			
			urls = new String[urlLength];
			for (int i = 0; i < urlLength; i++) {
				urls[i] = urlArray.getString(i);
			}
			
			for (int i = 0; i < urls.length; i++) {
				pingResult = new UrlTimeEntry();	
				pingResult.setUrl(urls[i]);	
				
				results.add(pingResult);	
				lineIndex = 0;
				try {
					String line = null;
					String timeLine = null;
					// Sends one packet with a 32-byte payload. The arguments are passed as an
					// array, so the host string is not split by a shell.
					Process process = Runtime.getRuntime().exec(
							new String[] {"ping", "-c", "1", "-s", "32", urls[i]});
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					while ((line = bufferedReader.readLine()) != null) {
						// 第六行为往返时间统计
						if (lineIndex == 5) {
							// Only the line at index 5 is kept, but the loop reads the whole
							// output so that lineIndex counts every line.
							timeLine = line;
						}
						lineIndex++;
					}
					bufferedReader.close();
					process.destroy();

					// 输出不是六行时直接返回未排序的结果
					if (lineIndex != 6) {
						// Any host whose output is not exactly six lines, or whose time fails to
						// parse, stops the measurement for all hosts.
						response.put("urlArray", urlArray);
						response.put("timeArray", sortedTimes);
						back.success(response);
						return true;
					}

					// Takes the text after '=' and keeps the second '/'-separated field. For
					// example, "rtt min/avg/max/mdev = 10.1/12.3/14.5/0.2 ms" yields 12.3.
					String num = timeLine.split("=")[1];

					String[] nums = num.split("/");

					pingResult.setTime(Double.valueOf(nums[1]));

				} catch (Exception e) {
					response.put("urlArray", urlArray);
					response.put("timeArray", sortedTimes);
					back.success(response);
					return true;
				}

				
			}
			

			// A UrlTimeEntry instance also acts as the comparator, so the sort order is whatever
			// that class defines.
			Collections.sort(results, new UrlTimeEntry());

			for (int i = 0; i < results.size(); i++) {
				sortedUrls.put(((UrlTimeEntry) results.get(i)).getUrl());
				sortedTimes.put(((UrlTimeEntry) results.get(i)).getTime());
			}
			
			response.put("urlArray", sortedUrls);
			response.put("timeArray", sortedTimes);

			back.success(response);
			bl = true;
		} else {
			// An empty urlArray gets an error callback, and false is returned.
			back.error("参数[urlArray]:不能为空");
		}
		
		
		return bl;
	}
}
