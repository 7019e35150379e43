package com.velnetor.neteaselib.rp.bean;

import java.io.Serializable;

/**
 * The outcome of a transfer handed to the host: state ("1" accepted, otherwise sent back), amount,
 * the transfer's order id and the state's text.
 */
public class TransResult implements Serializable {

    private String state;
    private String money;
    private String transferOrder;
    private String stateText;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTransferOrder() {
        return transferOrder;
    }

    public void setTransferOrder(String transferOrder) {
        this.transferOrder = transferOrder;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }
}
