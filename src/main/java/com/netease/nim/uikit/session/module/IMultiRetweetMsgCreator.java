package com.netease.nim.uikit.session.module;

import com.netease.nim.uikit.api.model.CreateMessageCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 创建多条转发消息
 *
 * @see MultiRetweetMsgCreatorFactory
 */
public interface IMultiRetweetMsgCreator {

    /***
     * 创建多条转发消息
     *
     * @param selectedItems  选择的消息
     * @param isMultiForward 是否需要多条消息逐条转发
     * @param callback       回调
     */
    void create(List<IMMessage> selectedItems, boolean isMultiForward, CreateMessageCallback callback);
}
