/*
 * Wraps a server response whose data object holds a list of service orders: Gson reads data into
 * orderData and data.list into orderList.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceOrderBean extends ServerResponse implements Serializable {


    /**
     * data : {"list":[{"design":"方案","init":"请求","ospStep":"2","designPrice":2000,"produce":"生产","litigationPrice":4000,"serviceName":"服务1","sinitPrice":1000,"ospKey":"BA190312009,INI001,:INI002,:INI003,:INI004","litigation":"诉讼","serviceTime":1552319091000,"expected":"预购","expectedPrice":3000,"ospName":null,"serviceId":1,"produceMoney":5000}]}
     */

    @SerializedName("data")
    private OrderData orderData;
    public OrderData getOrderData() {
        return orderData;
    }


    /**
     * A non-static inner class, so each OrderData belongs to an enclosing ServiceOrderBean.
     * getOrderData returns null when the response has no data.
     */
    public class OrderData{
        @SerializedName("list")
        private List<ServiceOrder> orderList;

        public List<ServiceOrder> getOrderList() {
            return orderList;
        }
    }

}
