package com.altebex.yiyuntong.model.crm_new;

import java.util.List;

/**
 * One page of a customer list: the total count and the rows.
 */
public class CRMPagerData {
    private int total;
    private List<CRMCustomerData> list;

    public int getTotal() {
        return total;
    }

    public List<CRMCustomerData> getList() {
        return list;
    }
}
