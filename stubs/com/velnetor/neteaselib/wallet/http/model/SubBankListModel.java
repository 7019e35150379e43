/*
 * Stand-in for the payment SDK's response model SubBankListModel (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.wallet.http.model;

import java.io.Serializable;
import java.util.List;

public class SubBankListModel implements Serializable {
    public List<SubBankItem> subBankList;

    public static class SubBankItem implements Serializable {
        public String name;
    }
}
