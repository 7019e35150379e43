/*
 * Read-only serializable approval entry with a time, an opinion, a post and a user, and with no
 * setters or constructor.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ApprovalRecord implements Serializable {
    /**
     * The time is a boxed Long and may be null. Unboxing a null into a long throws a
     * NullPointerException.
     */
    private Long createTime;
    private String opinion;
    private String post;
    private String userId;
    private String username;

    public Long getCreateTime() {
        return createTime;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getPost() {
        return post;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
