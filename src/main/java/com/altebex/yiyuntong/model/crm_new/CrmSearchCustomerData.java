/*
 * Read-only query result with getters only. companyId and ascription are primitives, so a missing
 * value reads 0, while the String fields read null.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One customer of the query across CRM and distributor customers.
 */
public class CrmSearchCustomerData implements Serializable {
    private long companyId;
    private String companyName;
    private String name;
    private String phone;
    private String industry;
    private String address;
    private String region;
    /**
     * ascription is an int read as it arrives, and this class gives no meaning to its values.
     */
    private int ascription;

    public long getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIndustry() {
        return industry;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public int getAscription() {
        return ascription;
    }
}
