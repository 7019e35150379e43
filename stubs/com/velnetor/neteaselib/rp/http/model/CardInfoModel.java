/*
 * Stand-in for the payment SDK's response model CardInfoModel (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.rp.http.model;

import java.io.Serializable;

public class CardInfoModel implements Serializable {
    public String bankCode;
    public String bankName;
    public String cardNo;
    public String identityNo;
    public String realName;
}
