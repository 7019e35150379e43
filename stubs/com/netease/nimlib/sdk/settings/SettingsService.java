// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: account settings.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;

public interface SettingsService {

    boolean isMultiportPushOpen();

    InvocationFuture<Void> updateMultiportPushConfig(boolean open);
}
