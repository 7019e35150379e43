// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the options NIMClient.init takes.
package com.netease.nimlib.sdk;

public class SDKOptions {

    /** Where the SDK keeps its files; by default a "nim" folder in the app's files. */
    public String sdkStorageRootPath;

    public StatusBarNotificationConfig statusBarNotificationConfig;
}
