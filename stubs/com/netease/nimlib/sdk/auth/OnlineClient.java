// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: another client logged in to the
// same account (the in-process server has none besides this one).
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public interface OnlineClient extends Serializable {

    String getOs();

    long getLoginTime();
}
