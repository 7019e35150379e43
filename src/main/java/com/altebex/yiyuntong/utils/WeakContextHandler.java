package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its screen weakly, so posted work does not keep a finished
 * screen alive; messages for a collected context are dropped.
 */
public class WeakContextHandler extends Handler {

    private final WeakReference<Context> contextRef;

    public WeakContextHandler(Context context) {
        super(Looper.getMainLooper());
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (contextRef.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
