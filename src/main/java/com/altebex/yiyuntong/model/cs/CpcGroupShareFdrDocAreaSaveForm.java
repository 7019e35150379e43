/*
 * Request body for copying selected group-share items into a target folder. Each selected item is
 * wrapped in a CpcFdrIdDocIdForm, and the group id comes only from the first selection. The
 * destination folder id comes from the second argument and the id path from the third, so the
 * three models play different roles and their order matters.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.ArrayList;
import java.util.List;

//群共享转存至
public class CpcGroupShareFdrDocAreaSaveForm {
    private int cgsId;
    private List<CpcFdrIdDocIdForm> cpcFdrIdDocIdFormList;
    private int goalFdrId;
    private String privateIdPath;

    public CpcGroupShareFdrDocAreaSaveForm(List<CFileModel> selectfiles, CFileModel cFileModel, CFileModel cFileModel1) {
        // selectfiles must hold at least one item: an empty list makes get(0) throw
        // IndexOutOfBoundsException before anything is set.
        CFileModel model = selectfiles.get(0);
        // Only the first item decides the group id; if it is a plain CFileModel rather than a
        // CsTeamModel, cgsId keeps its default 0.
        if (model instanceof CsTeamModel) {
            this.cgsId = ((CsTeamModel) model).getCgsId();
        }
        List<CpcFdrIdDocIdForm> formList = new ArrayList<>();
        // Every selected item, the first included, becomes one CpcFdrIdDocIdForm, and the list
        // keeps the selection order.
        for (CFileModel cFileModel2 : selectfiles) {
            CpcFdrIdDocIdForm cpcFdrIdDocIdForm = new CpcFdrIdDocIdForm(cFileModel2);
            formList.add(cpcFdrIdDocIdForm);
        }
        this.cpcFdrIdDocIdFormList = formList;
        // The target folder id is taken from the second argument, while privateIdPath below is
        // taken from the third argument's id path.
        this.goalFdrId = cFileModel.getFdrId();
        this.privateIdPath = cFileModel1.getIdPath();
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public List<CpcFdrIdDocIdForm> getCpcFdrIdDocIdFormList() {
        return cpcFdrIdDocIdFormList;
    }

    public void setCpcFdrIdDocIdFormList(List<CpcFdrIdDocIdForm> cpcFdrIdDocIdFormList) {
        this.cpcFdrIdDocIdFormList = cpcFdrIdDocIdFormList;
    }

    public int getGoalFdrId() {
        return goalFdrId;
    }

    public void setGoalFdrId(int goalFdrId) {
        this.goalFdrId = goalFdrId;
    }

    public String getPrivateIdPath() {
        return privateIdPath;
    }

    public void setPrivateIdPath(String privateIdPath) {
        this.privateIdPath = privateIdPath;
    }
}
