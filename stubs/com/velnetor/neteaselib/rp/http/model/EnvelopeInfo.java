/*
 * Stand-in for the payment SDK's response model EnvelopeInfo (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.rp.http.model;

import java.io.Serializable;
import java.util.List;

public class EnvelopeInfo implements Serializable {
    public String envelopeId;
    public String totalAmount;
    public String realName;
    /** 1: a card must be added before paying. */
    public int addCardFlag;
    /** 1: the user has a card. */
    public int cardFlag;
    /** 1: the card has a pay password. */
    public int cardPwdFlag;
    public String alipayFlag;
    public String wechatFlag;
    public String pwdSetupFlag;
    /** The bound cards that can pay (quick pay). */
    public List<PayMethod> payMethods;

    public static class PayMethod implements Serializable {
        public String code;
        public String bankName;
        public String cardSuffix;
        public String iconUrl;
        public String phone;
    }
}
