package com.altebex.yiyuntong;

import android.app.Application;

/**
 * 应用入口：把生命周期交给 YiYunTongApplicationLike
 */
public class YiYunTongApplication extends Application {

    private static YiYunTongApplication instance;

    private YiYunTongApplicationLike applicationLike;

    public static YiYunTongApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationLike = new YiYunTongApplicationLike(this);
        applicationLike.onCreate();
    }
}
