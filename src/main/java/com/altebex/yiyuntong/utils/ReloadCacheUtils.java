/*
 * Stores and reads one cached JSON string per user and page through LitePal. Each entry is keyed
 * by the current user's id from UserSession and by a page tag, such as the two simple class names
 * below.
 */
package com.altebex.yiyuntong.utils;

import com.altebex.yiyuntong.activity.apply.oa.OAMainActivity;
import com.altebex.yiyuntong.activity.main.colleague.ColleagueMainFragment;
import com.altebex.yiyuntong.model.ReloadCache;
import com.altebex.yiyuntong.session.UserSession;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 本地缓存类
 */
public class ReloadCacheUtils {
    public static final String oaMainActivityTag = OAMainActivity.class.getSimpleName();
    public static final String colleagueFragmentTag = ColleagueMainFragment.class.getSimpleName();

    /**
     * 保存页面缓存
     *
     * @param page    oa是oaMainActivityTag 工作圈是colleagueFragmentTag
     */
    public static void saveReloadCache(String json, String page) {
        ReloadCache mReloadCache = new ReloadCache();
        mReloadCache.setJson(json);
        mReloadCache.setPage(page);
        mReloadCache.setUserid(UserSession.getInstance().getUserData().getUserid());

        // Updates the row matching this user and page if one exists and otherwise inserts one, so
        // repeated saves keep a single row per pair.
        mReloadCache.saveOrUpdate("userid=? and page=?", UserSession.getInstance().getUserData().getUserid(), page);
    }

    /**
     * 获取页面缓存
     *
     * @param page            oa是oaMainActivityTag 工作圈是colleagueFragmentTag
     */
    public static void loadReloadCache(String page, FindMultiCallback findMultiCallback) {
        // Runs the query asynchronously through findAsync and passes the matching rows to
        // findMultiCallback.
        DataSupport.where("userid=? and page=?",UserSession.getInstance().getUserData().getUserid(),page).findAsync(ReloadCache.class).listen(findMultiCallback);
    }


}
