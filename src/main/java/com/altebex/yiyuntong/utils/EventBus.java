package com.altebex.yiyuntong.utils;

import android.content.Intent;
import android.os.Bundle;

import com.altebex.yiyuntong.YiYunTongApplicationLike;

/**
 * Announces an app event as a broadcast whose action is the event name and whose extras are the
 * bundle (MainActivity listens to the moment events).
 */
public class EventBus {

    public static void post(String event, Bundle bundle) {
        Intent intent = new Intent(event);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        YiYunTongApplicationLike.getContext().sendBroadcast(intent);
    }
}
