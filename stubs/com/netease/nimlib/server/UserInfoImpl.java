// Stands in for the NetEase NIM SDK, which can't be had: a user's info as the in-process server keeps it.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoImpl implements NimUserInfo {

    final String account;
    String name;
    String avatar;
    String extension;

    UserInfoImpl(String account) {
        this.account = account;
    }

    UserInfoImpl copy() {
        UserInfoImpl u = new UserInfoImpl(account);
        u.name = name;
        u.avatar = avatar;
        u.extension = extension;
        return u;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getExtension() {
        return extension;
    }
}
