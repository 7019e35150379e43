/*
 * Stand-in for the payment SDK's response model BankCard (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.wallet.http.model;

import java.io.Serializable;

public class BankCard implements Serializable {
    public String bankCardId;
    public String bankName;
    public String cardNo;
    public String logoUrl;
    public String rechargeLimit;
}
