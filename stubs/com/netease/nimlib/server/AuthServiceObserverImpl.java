// Stands in for the NetEase NIM SDK, which can't be had: AuthServiceObserver on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

class AuthServiceObserverImpl implements AuthServiceObserver {

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        ImServer.get().observe(ImServer.EV_STATUS, observer, register);
    }
}
