package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * An EDI order as the order lists show it. getOrderNo is the number the current user knows the
 * order by (see EDIOrderDetailFirst.getOrderNumber).
 */
public abstract class EDIOrderDetail implements Serializable {

    public abstract String getOrderNumber();

    public String getOrderNo() {
        return getOrderNumber();
    }
}
