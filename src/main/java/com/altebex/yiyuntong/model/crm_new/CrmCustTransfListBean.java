/*
 * Read-only transfer entry with getters only; the three target-user fields are Strings that read
 * null when absent.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One owner transfer of a customer: to whom and when.
 */
public class CrmCustTransfListBean implements Serializable {
    /**
     * createTime is a boxed Long, so it can be null, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long createTime;
    private String toUserName;
    private String toUserPhoto;
    private String toUserPostName;

    public Long getCreateTime() {
        return createTime;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getToUserPhoto() {
        return toUserPhoto;
    }

    public String getToUserPostName() {
        return toUserPostName;
    }
}
