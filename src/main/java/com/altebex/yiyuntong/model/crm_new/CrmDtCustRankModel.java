package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One customer rank of the dictionary: code and text.
 */
public class CrmDtCustRankModel implements Serializable {
    private String dicCode;
    private String dicText;

    public String getDicCode() {
        return dicCode;
    }

    public String getDicText() {
        return dicText;
    }
}
