// Stands in for the NetEase NIM SDK, which can't be had: AuthService on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

class AuthServiceImpl implements AuthService {

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return Result.failed(414);
        }
        ImServer.get().login(info);
        return Result.success(info);
    }

    @Override
    public void logout() {
        ImServer.get().logout();
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        // No other client is logged in to the in-process server.
        return Result.success(null);
    }
}
