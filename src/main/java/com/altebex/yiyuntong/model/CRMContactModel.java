/*
 * Read-only serializable CRM contact with a name, a job, an email, a QQ number, two separate phone
 * fields and an id, all held as strings.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class CRMContactModel implements Serializable {
    private String email;
    private String job;
    private String linkmanId;
    private String name;
    private String phone;
    private String qq;
    private String telphone;

    public String getEmail() {
        return email;
    }

    public String getJob() {
        return job;
    }

    public String getLinkmanId() {
        return linkmanId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getTelphone() {
        return telphone;
    }
}
