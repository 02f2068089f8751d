/*
 * Holds the app's default SharedPreferences once init has run, and returns any stored value by key
 * whatever its type.
 */
package com.we.vpn.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置: reads the app's default SharedPreferences.
 */
public class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static Object get(String key, Object defaultValue) {
        // A missing key gives defaultValue; calling this before init throws NullPointerException.
        Object value = preferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
