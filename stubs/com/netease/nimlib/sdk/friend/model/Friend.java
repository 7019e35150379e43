// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a friend relation (the
// in-process server keeps none; the app's contacts come from its own backend).
package com.netease.nimlib.sdk.friend.model;

public interface Friend {

    String getAccount();

    String getAlias();
}
