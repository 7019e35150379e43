// Part of the chat library (NIM UIKit) replacement: the people the contact selector offers.
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public interface ContactProvider {

    List<UserInfo> getUserInfoOfMyFriends();
}
