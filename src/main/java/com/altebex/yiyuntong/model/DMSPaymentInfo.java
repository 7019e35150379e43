/*
 * Payment part of an order, held in DMSOrder.paymentInfo. Every field is @Expose, so a Gson
 * limited to exposed fields carries all four.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DMSPaymentInfo implements Serializable {
    @Expose
    private String bankcode;
    /**
     * Boxed Float alongside money; either may be null when unset, and both keep only about seven
     * significant digits.
     */
    @Expose
    private Float bankmoney;
    @Expose
    private Float money;
    @Expose
    private String type;

    public String getBankcode() {
        return bankcode;
    }

    public Float getBankmoney() {
        return bankmoney;
    }

    public Float getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setBankmoney(Float bankmoney) {
        this.bankmoney = bankmoney;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public void setType(String type) {
        this.type = type;
    }
}
