/*
 * Reads strings and booleans from one private preferences file with a fixed name. The context is
 * passed on every call.
 */
package com.velnetor.neteaselib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallet's own preferences file.
 */
public class SharedPrefUtils {

    private static final String FILE = "jrmf_wallet";
    private static final SharedPrefUtils INSTANCE = new SharedPrefUtils();

    public static SharedPrefUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // The file is looked up on each read, and the platform hands back the same cached instance
        // for a file name.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is absent.
        return prefs(context).getString(key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
