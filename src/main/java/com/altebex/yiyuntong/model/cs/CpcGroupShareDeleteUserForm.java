/*
 * Request body for removing one member from a group share, filled from a member-role model.
 */
package com.altebex.yiyuntong.model.cs;

//群共享-删除群成员
public class CpcGroupShareDeleteUserForm {
    private int cgsId;
    private String userId;

    /**
     * The model must be non-null; its group id and user id are read once here, so later changes to
     * the model do not reach this form.
     */
    public CpcGroupShareDeleteUserForm(CpcGroupShareUserRoleModels cpcGroupShareUserRoleModels){
        this.cgsId = cpcGroupShareUserRoleModels.getCgsId();
        this.userId = cpcGroupShareUserRoleModels.getUserId();
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
