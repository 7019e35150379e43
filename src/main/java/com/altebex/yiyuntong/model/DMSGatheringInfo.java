/*
 * One collection record on an order: amount, type, bank code and name, remark and time. orderid
 * and time can be set but have no getters, while id and createuser can only be read, so those two
 * are filled reflectively.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSGatheringInfo implements Serializable {
    /**
     * Written only through setOrderid; nothing in this class reads it back.
     */
    private Integer orderid;
    private String bankcode;
    private String bankname;
    private String createuser;
    private String id;
    /**
     * Float amount, so only about seven significant digits survive: 12345678.9 is held as
     * 12345679.
     */
    private Float money;
    private String remark;
    /**
     * Primitive long, so it is 0 until setTime runs or a deserializer fills it.
     */
    private long time;
    private String type;

    public String getBankcode() {
        return bankcode;
    }

    public String getBankname() {
        return bankname;
    }

    public String getCreateuser() {
        return createuser;
    }

    public String getId() {
        return id;
    }

    public Float getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrderid(Integer orderid) {
        this.orderid = orderid;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
