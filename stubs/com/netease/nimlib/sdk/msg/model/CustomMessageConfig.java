// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: what a message counts for.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {

    public boolean enableHistory = true;

    public boolean enableRoaming = true;

    public boolean enableSelfSync = true;

    public boolean enablePush = true;

    public boolean enableUnreadCount = true;
}
