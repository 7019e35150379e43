// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: logging in and out. The
// in-process server checks no token: login records the account and makes it the current one.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
