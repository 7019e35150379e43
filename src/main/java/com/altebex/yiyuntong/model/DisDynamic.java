/*
 * Read-only dynamic entry, as listed in DMSOrder.disDynamics, with icon, id, user, remark, visit
 * mode and type, plan time and visit time.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DisDynamic implements Serializable {
    private String icon;
    private String id;
    /**
     * plantime and visittime are primitive longs that read 0 when absent; visittype is a boxed
     * Integer that stays null.
     */
    private long plantime;
    private String remark;
    private String username;
    private String visitmode;
    private long visittime;
    private Integer visittype;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public long getPlantime() {
        return plantime;
    }

    public String getRemark() {
        return remark;
    }

    public String getUsername() {
        return username;
    }

    public String getVisitmode() {
        return visitmode;
    }

    public long getVisittime() {
        return visittime;
    }

    public Integer getVisittype() {
        return visittype;
    }
}
