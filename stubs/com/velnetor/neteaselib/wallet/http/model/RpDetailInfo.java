/*
 * Stand-in for the payment SDK's response model RpDetailInfo (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.wallet.http.model;

import java.io.Serializable;
import java.util.List;

public class RpDetailInfo implements Serializable {
    public String senderName;
    public String avatarUrl;
    public String blessing;
    public String amount;
    public String totalAmount;
    public String selfAmount;
    public String pinAmount;
    /** 0 single, otherwise group. */
    public int rpType;
    public int pinFlag;
    public int showResult;
    public int grabbedCount;
    public int leftCount;
    public int remainCount;
    /** Pages of records. */
    public int totalCount;
    public List<RpRecord> records;

    public static class RpRecord implements Serializable {
        public String name;
        public String time;
        public String amount;
        /** 1: the best luck of the packet. */
        public int best;
    }
}
