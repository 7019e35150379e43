// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: how a custom notification is pushed.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {

    public boolean enablePush = true;

    public boolean enableUnreadCount = true;
}
