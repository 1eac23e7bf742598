package com.daltaria.controller.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper around the app's private SharedPreferences file. Missing keys read as false,
 * 0 or "" (never null).
 */
public class SharePreference {

    private static final String PREFERENCE_NAME = "DaltaRiaPreferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putdata(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a missing key, because callers call equals/isEmpty on the result.
     */
    public static String getdata(Context context, String key) {
        String value = getPreferences(context).getString(key, "");
        return value != null ? value : "";
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }
}
