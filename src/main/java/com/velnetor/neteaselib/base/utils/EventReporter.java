package com.velnetor.neteaselib.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends an event to the observers registered under a key, after a delay in milliseconds, on the
 * main thread.
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void sendEvent(final Object event, final String key, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (EventObserver observer : ObserverManager.getInstance().getObservers(key)) {
                    observer.onAuthResult(event);
                }
            }
        }, delayMillis);
    }
}
