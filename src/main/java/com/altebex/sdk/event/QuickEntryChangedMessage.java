/*
 * Quick entry change message built from the code alone, so its extra stays 0 and its bundle stays
 * empty.
 */
package com.altebex.sdk.event;

/**
 * 快捷入口变更消息类
 * 
 * 请求消息基本不需要存soData，直接通过code即可完整标识请求
 */
public class QuickEntryChangedMessage extends BaseMessage {




    public QuickEntryChangedMessage(int reqId) {
        super(reqId);
    }


}
