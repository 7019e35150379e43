package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One entry of a customer's log: who, when and what.
 */
public class CrmCustLogsBean implements Serializable {
    private String userName;
    private long createTime;
    private String remark;

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
