/*
 * Reads and writes single values in one private SharedPreferences file, opening it from the given
 * context on every call. Writes use commit, so they reach storage before returning and block the
 * calling thread meanwhile.
 */
package com.pritenix.standard.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences）读写
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "yho_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // A null value with putString removes the key, so a later getString returns the default.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 没有该键时为 null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 没有该键时为 -1
     */
    public static Integer getInt(Context context, String key) {
        // A missing key returns -1, so a stored -1 cannot be told apart from no value. The result
        // is boxed and never null.
        return getPreferences(context).getInt(key, -1);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // defaultValue is returned when the key is absent.
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
