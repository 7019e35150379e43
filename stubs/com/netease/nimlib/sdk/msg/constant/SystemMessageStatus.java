// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the state of a system message.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init, passed, declined, ignored, expired
}
