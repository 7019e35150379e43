// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: what is shown of a user.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
