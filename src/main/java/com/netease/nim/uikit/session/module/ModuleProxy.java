// Part of the chat library (NIM UIKit) replacement: what the parts of a chat screen ask of it.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    /** Sends the message in this session and shows it. */
    boolean sendMessage(IMMessage msg);
}
