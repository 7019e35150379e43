// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the state of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
