// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a user's info as the IM server keeps it.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo extends UserInfo {

    /** The account's extension JSON, as the app server registered it (null when it has none). */
    String getExtension();
}
