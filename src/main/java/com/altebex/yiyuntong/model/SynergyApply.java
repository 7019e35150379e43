/*
 * A synergy application: int id and state, type, remark, the applying user id, and linked user and
 * dbc ids. Every field is read-only here.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class SynergyApply implements Serializable {
    private int id;
    private String linkDbcId;
    private String linkUserId;
    private String remark;
    /**
     * state is an int, so an unset state reads 0 and is indistinguishable from an explicit 0.
     */
    private int state;
    private String type;
    private String userId;

    public int getId() {
        return id;
    }

    public String getLinkDbcId() {
        return linkDbcId;
    }

    public String getLinkUserId() {
        return linkUserId;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
