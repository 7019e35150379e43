// Part of the chat library (NIM UIKit) replacement: user info from the IM server, through NimUserInfoCache.
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Answers user-info lookups from the SDK's local copy through NimUserInfoCache. For the
 * asynchronous form it asks the IM server and turns the reply into one SimpleCallback result.
 */
public class DefaultUserInfoProvider implements UserInfoProvider {

    @Override
    public UserInfo getUserInfo(String account) {
        return NimUserInfoCache.getInstance().getUserInfo(account);
    }

    @Override
    public void getUserInfoAsync(String account, final SimpleCallback<NimUserInfo> callback) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
            @Override
            public void onResult(int code, NimUserInfo result, Throwable exception) {
                if (callback != null) {
                    // Success needs both a successful code and a user; the code is passed on
                    // either way, so a caller can tell failures apart.
                    callback.onResult(code == ResponseCode.RES_SUCCESS && result != null, result, code);
                }
            }
        });
    }
}
