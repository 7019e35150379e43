/*
 * Reads and writes single values in a named SharedPreferences file that is private to the app,
 * opening it by name on every call. Writes go through apply(), so they return before the file
 * reaches disk, while reads in the same process already see them. putBoolean and getBoolean route
 * to the typed overloads, and long values have their own pair.
 */
package com.altebex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a named preferences file: put(context, file, key, value) and
 * get(context, file, key, default).
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context, String name) {
        // MODE_PRIVATE limits the file to this app, and the platform returns the same instance for
        // the same name within the process.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void put(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static String get(Context context, String name, String key, String defValue) {
        // If the key holds a value of another type, this getter throws ClassCastException instead
        // of returning the default.
        return prefs(context, name).getString(key, defValue);
    }

    public static boolean get(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static int get(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        put(context, name, key, value);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return get(context, name, key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }
}
