/*
 * Pairs a userId with a topGroupId and a long topTime; through LitePal's DataSupport each instance
 * maps to one table row that can be saved and queried.
 */
package com.altebex.yiyuntong.model;

import org.litepal.crud.DataSupport;

public class TopGroup extends DataSupport {
    private String userId;
    private String topGroupId;
    private long topTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTopGroupId() {
        return topGroupId;
    }

    public void setTopGroupId(String topGroupId) {
        this.topGroupId = topGroupId;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }
}
