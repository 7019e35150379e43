// Stands in for the NetEase NIM SDK, which can't be had: FriendService on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;

class FriendServiceImpl implements FriendService {

    @Override
    public boolean isNeedMessageNotify(String account) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            return me == null || !me.mutedAccounts.contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        ImServer server = ImServer.get();
        synchronized (server) {
            // Mutes live only in this in-process account's memory; the SDK keeps them on the IM
            // server.
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(1000);
            }
            if (notify) {
                me.mutedAccounts.remove(account);
            } else {
                me.mutedAccounts.add(account);
            }
            return Result.success(null);
        }
    }
}
