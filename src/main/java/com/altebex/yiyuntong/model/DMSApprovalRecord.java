package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSApprovalRecord implements Serializable {
    private String createname;
    private String createtime;
    private String opinion;
    private String state;

    public String getCreatename() {
        return createname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getState() {
        return state;
    }
}
