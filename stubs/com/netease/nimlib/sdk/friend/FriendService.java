// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: per-contact message notification.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

public interface FriendService {

    boolean isNeedMessageNotify(String account);

    InvocationFuture<Void> setMessageNotify(String account, boolean notify);
}
