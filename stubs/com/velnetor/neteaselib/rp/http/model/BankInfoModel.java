/*
 * Stand-in for the payment SDK's response model BankInfoModel (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.rp.http.model;

import java.io.Serializable;

public class BankInfoModel implements Serializable {
    public String bindToken;
}
