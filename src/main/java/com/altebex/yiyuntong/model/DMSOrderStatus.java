/*
 * Status entry of an order, as listed in DMSOrder.disOpinions: creator name, creation time,
 * opinion and state. With no setters, the fields are filled only reflectively.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSOrderStatus implements Serializable {
    private String createname;
    private Long createtime;
    private String opinion;
    private String state;

    public String getCreatename() {
        return createname;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getState() {
        return state;
    }
}
