/*
 * Extends CFileModel with a valid flag that is false until set and a user id that is null until
 * set; everything else comes from CFileModel.
 */
package com.altebex.yiyuntong.model.cs;


/**
 * cs 我的收藏 条目
 */
public class CFileCollectModel extends CFileModel {

    private boolean valid;
    private String userId;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
