/*
 * Static getters and setters that each open the named SharedPreferences file in private mode and
 * read or write one boolean, int or String key; getters return the caller's default when the key
 * is absent.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in named SharedPreferences files.
 */
public class SharedPrefUtils {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get in this process sees the new value but a failed disk write is not
        // reported.
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }
}
