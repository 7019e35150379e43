// Part of the chat library (NIM UIKit) replacement: fills the chat caches after a login.
package com.netease.nim.uikit.cache;

public class DataCacheManager {

    /** Loads the teams and their members (and so their users' info) from the IM server. */
    public static void buildDataCacheAsync() {
        TeamDataCache.getInstance().buildCache();
    }

    /** Drops what belonged to the last account. */
    public static void clearDataCache() {
        TeamDataCache.getInstance().clear();
    }
}
