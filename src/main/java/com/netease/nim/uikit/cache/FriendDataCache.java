// Part of the chat library (NIM UIKit) replacement: friend relations. The IM server of this app keeps
// none (the app's contacts come from its own backend), so no account has a friend record.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.HashMap;
import java.util.Map;

public class FriendDataCache {

    private static final FriendDataCache INSTANCE = new FriendDataCache();

    private final Map<String, Friend> friends = new HashMap<>();

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized Friend getFriendByAccount(String account) {
        return account == null ? null : friends.get(account);
    }
}
