package com.altebex.sdk.util;

import android.util.Log;

/**
 * Debug log under a tag such as NET_REQUEST or OTHER_INFO.
 */
public class DebugLog {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
