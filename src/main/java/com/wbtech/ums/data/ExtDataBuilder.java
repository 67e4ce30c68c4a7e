/*
 * Builds a JSON object string from key/value pairs added by chained addExtend calls. The pairs are
 * stored in two parallel lists and are joined only when build() runs.
 */
package com.wbtech.ums.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtDataBuilder {
    private ArrayList<String> keyArray = new ArrayList<String>();

    private ArrayList<String> valArray = new ArrayList<String>();

    public String build() {
        String result = "";
        // addExtend always appends to both lists, so the sizes match. With no pairs, build returns
        // "{}".
        if (keyArray.size() != valArray.size()) {
            return result;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            for (int i = 0; i < keyArray.size(); i++) {
                // A repeated key is overwritten by its later value, because put replaces existing
                // names.
                jsonObj.put(keyArray.get(i), valArray.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        result = jsonObj.toString();
        return result;
    }

    public ExtDataBuilder addExtend(String key, String value) {
        keyArray.add(key);
        valArray.add(value);
        return this;
    }
}
