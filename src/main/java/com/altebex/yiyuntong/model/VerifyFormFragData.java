package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class VerifyFormFragData implements Serializable {
    private String mobile;
    private String title;
    private String userid;
    private String username;

    public String getMobile() {
        return mobile;
    }

    public String getTitle() {
        return title;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
