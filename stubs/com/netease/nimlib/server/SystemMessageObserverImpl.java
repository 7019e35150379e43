// Stands in for the NetEase NIM SDK, which can't be had: SystemMessageObserver on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

class SystemMessageObserverImpl implements SystemMessageObserver {

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        ImServer.get().observe(ImServer.EV_SYSTEM, observer, register);
    }
}
