/*
 * Read-only search hit with getters only; every field is an object type, so any missing value
 * reads null.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One company of a registry ("eye") name search.
 */
public class CrmCompanyInfoData implements Serializable {
    private Long id;
    private String name;
    private String base;
    /**
     * estiblishTime is a String here but a long in CrmCompanyDetailData, so the two cannot be
     * assigned to each other without conversion.
     */
    private String estiblishTime;
    private String legalPersonName;
    private String regCapital;
    private String userName;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBase() {
        return base;
    }

    public String getEstiblishTime() {
        return estiblishTime;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getRegCapital() {
        return regCapital;
    }

    public String getUserName() {
        return userName;
    }
}
