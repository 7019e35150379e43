/*
 * Stand-in for the payment SDK's response model BankListModel (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.rp.http.model;

import java.io.Serializable;
import java.util.List;

public class BankListModel implements Serializable {
    public List<BankItem> bankList;

    public static class BankItem implements Serializable {
        public String bankName;
        public String logoUrl;
    }
}
