/*
 * One visit record with id, remark, visit mode and visit time. The id has no setter, while the
 * other three can be written.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSDynamic implements Serializable {
    private String id;
    private String remark;
    private String visitmode;
    /**
     * Primitive long, so it reads 0 when it is never set and is never null.
     */
    private long visittime;

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getVisitmode() {
        return visitmode;
    }

    public long getVisittime() {
        return visittime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVisitmode(String visitmode) {
        this.visitmode = visitmode;
    }

    public void setVisittime(long visittime) {
        this.visittime = visittime;
    }
}
