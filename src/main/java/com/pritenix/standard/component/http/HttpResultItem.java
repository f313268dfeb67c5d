/*
 * Wraps one org.json JSONObject and reads it by key: getString for a single value, getItems for an
 * array of nested objects, each wrapped in turn.
 */
package com.pritenix.standard.component.http;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 JSON 结果对象：按键取字符串值或子对象列表
 */
public class HttpResultItem {
    private final JSONObject json;

    public HttpResultItem(JSONObject json) {
        this.json = json;
    }

    /**
     * 键对应的值，没有该键时为 null
     */
    public String getString(String key) {
        // isNull is true both for a missing key and for JSON null, so both give null rather than
        // the text "null".
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * 键对应数组中的各个对象，没有该键时为 null
     */
    public List<HttpResultItem> getItems(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return null;
        List<HttpResultItem> items = new ArrayList<HttpResultItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects, such as numbers or strings, are skipped, so the list
            // can be shorter than the array.
            if (item != null) items.add(new HttpResultItem(item));
        }
        return items;
    }
}
