// Stands in for the NetEase NIM SDK, which can't be had: SettingsService on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.SettingsService;

class SettingsServiceImpl implements SettingsService {

    @Override
    public boolean isMultiportPushOpen() {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            return me == null || me.multiportPushOpen;
        }
    }

    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean open) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(1000);
            }
            me.multiportPushOpen = open;
            return Result.success(null);
        }
    }
}
