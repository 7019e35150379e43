/*
 * Keeps one process-wide creator for multi-message forwarding and hands each creation request to
 * it. registerCreator must run before createMsg, or the callback gets failure code 1.
 */
package com.netease.nim.uikit.session.module;

import com.netease.nim.uikit.api.model.CreateMessageCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MultiRetweetMsgCreatorFactory {
    private static IMultiRetweetMsgCreator msgCreator;

    /**
     * A later registration replaces the earlier one for every caller, because the field is static.
     */
    public static void registerCreator(IMultiRetweetMsgCreator msgCreator) {
        MultiRetweetMsgCreatorFactory.msgCreator = msgCreator;
    }

    public static void createMsg(List<IMMessage> selectedItems, boolean isMultiForward, CreateMessageCallback callback) {
        if (msgCreator == null) {
            callback.onFailed(1);
            return;
        }
        msgCreator.create(selectedItems, isMultiForward, callback);
    }
}
