/*
 * Stand-in for the payment SDK's response model TransInfo (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.rp.http.model;

import java.io.Serializable;

public class TransInfo implements Serializable {
    public boolean isSender;
    /** 0 waiting, 1 accepted, 2 sent back, 3 expired. */
    public int state;
    public String money;
    public String senderName;
    public String receiverName;
    public String transTime;
    public String finishTime;
}
