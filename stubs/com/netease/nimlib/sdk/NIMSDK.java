// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: short ways to the services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;

public class NIMSDK {

    public static MsgService getMsgService() {
        return NIMClient.getService(MsgService.class);
    }
}
