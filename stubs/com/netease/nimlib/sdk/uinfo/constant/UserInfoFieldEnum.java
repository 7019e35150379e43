// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the user info fields that can be set.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR
}
