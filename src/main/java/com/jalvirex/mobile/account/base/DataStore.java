/*
 * Keeps a single process-wide map from names to JSON objects, which lives only in memory.
 */
package com.jalvirex.mobile.account.base;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 页面间共享的内存状态，如登录状态；未保存过的键取得空对象
 */
public class DataStore {

	private static final DataStore instance = new DataStore();
	private final HashMap<String, JSONObject> values = new HashMap<String, JSONObject>();

	public static DataStore getInstance() {
		return instance;
	}

	public void put(String key, JSONObject value) {
		values.put(key, value);
	}

	public JSONObject get(String key) {
		JSONObject value = values.get(key);
		// A key that was never stored gets a new empty object each time. Changes to that object
		// are not stored unless it is put back.
		return value == null ? new JSONObject() : value;
	}
}
