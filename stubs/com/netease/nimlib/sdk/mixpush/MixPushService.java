// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: vendor push (a plain stand-in
// that records the switch).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {

    InvocationFuture<Void> enable(boolean enable);
}
