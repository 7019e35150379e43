/*
 * Keeps the running Application in a static field and hands startup to a YiYunTongApplicationLike
 * that it creates in onCreate. getUserid reads the current user from the shared UserSession.
 */
package com.altebex.yiyuntong;

import android.app.Application;

import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 应用入口：把生命周期交给 YiYunTongApplicationLike
 */
public class YiYunTongApplication extends Application {

    private static YiYunTongApplication instance;

    private YiYunTongApplicationLike applicationLike;

    public static YiYunTongApplication getInstance() {
        return instance;
    }

    /** 当前登录用户的 id，未登录时为 null */
    public String getUserid() {
        UserData user = UserSession.getInstance().getUserData();
        return user == null ? null : user.getUserid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the delegate runs, so anything the delegate starts can already call
        // getInstance.
        instance = this;
        applicationLike = new YiYunTongApplicationLike(this);
        applicationLike.onCreate();
    }
}
