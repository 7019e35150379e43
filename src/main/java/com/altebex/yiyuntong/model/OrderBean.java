/*
 * Response wrapper whose data key holds an object whose list key holds the orders.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class OrderBean extends ServerResponse implements Serializable {
    @SerializedName("data")
    private OrderData orderData;
    /**
     * Non-static inner class, so each instance is tied to an enclosing OrderBean, and serializing
     * it also writes that outer object.
     */
    public class OrderData implements Serializable {
        @SerializedName("list")
        private List<Order> orderList;

        public List<Order> getOrderList() {
            return orderList;
        }
    }

    public OrderData getOrderData() {
        return orderData;
    }
}
