/*
 * Lazily builds one main-looper Handler and returns that same instance to every caller.
 */
package com.altebex.yiyuntong.c;

import android.content.Context;
import android.os.Handler;

/**
 * 主线程 Handler，全局共用一个
 */
public class HandlerProvider {

    private static Handler handler;

    /**
     * Only the first call reads the context.
     */
    public static synchronized Handler get(Context context) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        return handler;
    }
}
