/*
 * Request body for renaming a group share itself, pairing the group id read from the team model
 * with the new name passed in unchanged.
 */
package com.altebex.yiyuntong.model.cs;

//群共享 - 修改群名称
public class CpcGroupShareUpdateNameForm {
    private int cgsId;
    private String newCgsName;

    public CpcGroupShareUpdateNameForm(CsTeamModel csTeamModel, String newCgsName) {
        this.cgsId = csTeamModel.getCgsId();
        this.newCgsName = newCgsName;
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public String getNewCgsName() {
        return newCgsName;
    }

    public void setNewCgsName(String newCgsName) {
        this.newCgsName = newCgsName;
    }
}
