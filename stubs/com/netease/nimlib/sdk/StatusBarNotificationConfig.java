// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: how incoming messages are notified.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    /** The activity a tapped notification opens, with the messages as extra NIMClient.EXTRA_NOTIFY_CONTENT. */
    public Class<? extends Activity> notificationEntrance;

    public int notificationSmallIconId;

    public String notificationSound;

    public boolean ring = true;

    public boolean vibrate = true;

    public boolean hideContent = false;

    public boolean downTimeToggle = false;

    /** "HH:mm" */
    public String downTimeBegin;

    /** "HH:mm" */
    public String downTimeEnd;
}
