/*
 * Read-only collaborator entry: the four user fields of CRMChooseMemberItemData plus cmId, all
 * Strings with getters only, so unset values read null.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One collaborator of a customer.
 */
public class CrmCustPartnerListBean implements Serializable {
    /**
     * cmId is the one field that the member entries lack.
     */
    private String cmId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String postName;

    public String getCmId() {
        return cmId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getPostName() {
        return postName;
    }
}
