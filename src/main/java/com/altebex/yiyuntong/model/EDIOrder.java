/*
 * Read-only pairing of a client id with one EDIOrderDetailFirst.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class EDIOrder implements Serializable {
    private String clientId;
    private EDIOrderDetailFirst orderDetail;

    public String getClientId() {
        return clientId;
    }

    public EDIOrderDetailFirst getOrderDetail() {
        return orderDetail;
    }
}
