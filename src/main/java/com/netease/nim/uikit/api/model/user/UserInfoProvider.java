// Part of the chat library (NIM UIKit) replacement: where the chat screens get a user's name and avatar.
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {

    /** The info known now, or null. */
    UserInfo getUserInfo(String account);

    /** Fetches the info from the IM server and hands it to the callback. */
    void getUserInfoAsync(String account, SimpleCallback<NimUserInfo> callback);
}
