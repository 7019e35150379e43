package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * The user in charge of a customer, and the customer's invited state (2 = invited).
 */
public class CrmDutyUserBean implements Serializable {
    private String userName;
    private String invited;

    public String getUserName() {
        return userName;
    }

    public String getInvited() {
        return invited;
    }
}
