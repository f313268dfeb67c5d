/*
 * Builds empty generic collections and converts between maps and org.json text. mapToString writes
 * each string entry of the first map as a top-level field, and each list of maps in the second map
 * as a JSON array of objects under its key. A JSONException is logged through LogUtils, and the
 * object built up to that point is still returned as text.
 */
package com.pritenix.standard.component.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合与 JSON 的小工具
 */
public class DataTypeUtil {
    private static final String TAG = DataTypeUtil.class.getName();

    public static <T> ArrayList<T> getArrayList() {
        return new ArrayList<T>();
    }

    public static <K, V> HashMap<K, V> getMap() {
        return new HashMap<K, V>();
    }

    /**
     * Joins the scalar fields of map and the lists of bigMap into one JSON object, e.g.
     * {"rec_code":"3200",...,"rec_goods":[{"goodsId":"12",...}]}. A null value is written as null.
     */
    public static String mapToString(Map<String, String> map, Map<String, List<Map<String, String>>> bigMap) {
        // Entries from bigMap are put after those from map, so when both hold the same key the
        // array wins, because JSONObject.put replaces the earlier value.
        JSONObject json = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // JSONObject.NULL is written instead of a plain null, because org.json's put
                    // with null removes the key rather than storing a JSON null.
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
            if (bigMap != null) {
                for (Map.Entry<String, List<Map<String, String>>> entry : bigMap.entrySet()) {
                    JSONArray array = new JSONArray();
                    // A null list still produces an empty array "[]" under its key, so the key is
                    // never dropped.
                    if (entry.getValue() != null) {
                        for (Map<String, String> item : entry.getValue()) {
                            array.put(new JSONObject(item));
                        }
                    }
                    json.put(entry.getKey(), array);
                }
            }
        } catch (JSONException e) {
            LogUtils.uploadErrorLogInfo(TAG, "mapToString", e);
        }
        return json.toString();
    }

    public static JSONObject getJSONObject(String str) throws JSONException {
        // Text that is not a JSON object makes this throw JSONException, which the caller must
        // handle.
        return new JSONObject(str);
    }
}
