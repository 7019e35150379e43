/*
 * Row of the LitePal search-history table.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import org.litepal.crud.DataSupport;

/**
 * cs 搜索历史，LitePal 表（当前用户的关键字，按 createTime 倒序取）
 */
public class SearchHistoryModel extends DataSupport {

    private long id;
    private String key;
    private String userId;
    private long createTime;

    /**
     * LitePal builds rows read back from the table through this no-argument constructor.
     */
    public SearchHistoryModel() {
    }

    /**
     * Stamps the current user's id and the current time, so the session's user data must already
     * be present.
     */
    public SearchHistoryModel(String key) {
        this.key = key;
        this.userId = UserSession.getInstance().getUserData().getUserid();
        this.createTime = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
