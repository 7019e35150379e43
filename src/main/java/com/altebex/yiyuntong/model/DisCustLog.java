package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * One entry of a distributor customer's change log: who, when (millis) and what.
 */
public class DisCustLog implements Serializable {
    private String username;
    private Long createtime;
    private String remark;

    public String getUsername() {
        return username;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public String getRemark() {
        return remark;
    }
}
