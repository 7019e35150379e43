/*
 * Writes debug and info lines to Android's log, under a fixed tag or a given one.
 */
package com.velnetor.neteaselib.base.utils;

import android.util.Log;

/**
 * Debug logging for the wallet screens.
 */
public class LogUtil {

    private static final String TAG = "jrmf";

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null", so the log call never gets null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
