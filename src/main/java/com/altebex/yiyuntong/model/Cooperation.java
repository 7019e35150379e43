/*
 * Plain serializable holder for one cooperation entry: a user's id, name and post plus the osacId
 * and osapId numbers. The two ids are boxed Integers, so unlike primitives they stay null until
 * set; each accessor only reads or writes its field.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class Cooperation implements Serializable {
    private Integer osacId;

    private String userId;

    private Integer osapId;

    private String username;

    private String post;

    public Integer getOsacId() {
        return osacId;
    }

    public void setOsacId(Integer osacId) {
        this.osacId = osacId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getOsapId() {
        return osapId;
    }

    public void setOsapId(Integer osapId) {
        this.osapId = osapId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
