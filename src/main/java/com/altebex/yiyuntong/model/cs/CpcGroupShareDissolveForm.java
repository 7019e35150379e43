/*
 * Request body for dissolving a group share; it carries only the group id read from the given team
 * model.
 */
package com.altebex.yiyuntong.model.cs;

//群共享 - 解散
public class CpcGroupShareDissolveForm {
    private int cgsId;

    public CpcGroupShareDissolveForm(CsTeamModel csTeamModel){
        this.cgsId = csTeamModel.getCgsId();
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }
}
