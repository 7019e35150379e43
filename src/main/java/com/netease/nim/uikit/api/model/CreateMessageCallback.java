// Part of the chat library (NIM UIKit) replacement: the result of building a message (the merged
// forward message of IMultiRetweetMsgCreator).
package com.netease.nim.uikit.api.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface CreateMessageCallback {

    void onFinished(IMMessage message);

    void onFailed(int code);
}
