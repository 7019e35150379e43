// Stands in for the NetEase NIM SDK, which can't be had: MixPushService on the in-process server (no vendor push
// here; the switch is recorded).
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.mixpush.MixPushService;

class MixPushServiceImpl implements MixPushService {

    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(1000);
            }
            me.mixPushEnabled = enable;
            return Result.success(null);
        }
    }
}
