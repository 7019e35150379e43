/*
 * Read-only member entry: four String fields with getters, and no setters or constructor
 * arguments, so values come only from deserialization or reflection and read null otherwise.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One member (subordinate) the CRM user may view as.
 */
public class CRMChooseMemberItemData implements Serializable {
    private String userId;
    private String userName;
    private String userPhoto;
    private String postName;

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
