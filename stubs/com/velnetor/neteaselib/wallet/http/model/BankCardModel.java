/*
 * Stand-in for the payment SDK's response model BankCardModel (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.wallet.http.model;

import java.io.Serializable;

public class BankCardModel implements Serializable {
    public String cardName;
    public String logoUrl;
}
