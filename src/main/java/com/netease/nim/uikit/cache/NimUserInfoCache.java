// Part of the chat library (NIM UIKit) replacement: the users' info as the IM server keeps it.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

public class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** The info the SDK holds, or null. */
    public NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /** Asks the server for the info, then calls back with it. */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                        if (callback == null) {
                            return;
                        }
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (code != ResponseCode.RES_SUCCESS || users == null || users.isEmpty()) {
                            callback.onFailed(code == ResponseCode.RES_SUCCESS ? ResponseCode.RES_EUNKNOWN : code);
                        } else {
                            callback.onSuccess(users.get(0));
                        }
                    }
                });
    }

    /** Fetches the info of these accounts, so later lookups find it. */
    public void fetchUsers(List<String> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts);
        }
    }
}
