/*
 * Maps one post entry: Gson fills postName from the JSON key "postname", while postid is read
 * under its own field name.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

public class PostData {
    @SerializedName("postname")
    private String postName;
    /**
     * Stays 0 when the data has no postid.
     */
    private int postid;

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getPostid() {
        return postid;
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }
}
