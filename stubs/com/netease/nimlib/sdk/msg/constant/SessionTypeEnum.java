// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the kind of a session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team
}
