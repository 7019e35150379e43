// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the kind of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, audio, video, location, file, notification, tip, custom
}
