/*
 * Builds the save request for document-area folders in a project group. cgsId comes from the team
 * model, and each CFileModel in the list becomes a CpcFdrIdDocIdForm in the same order. The list
 * is built fresh, so an empty input gives an empty list.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：文档域目录域文件夹保存
 */
public class CpcGroupProjectFdrDocForm {
    private int cgsId;
    private List<CpcFdrIdDocIdForm> cpcFdrIdDocIdFormList;

    public CpcGroupProjectFdrDocForm(CsTeamModel teamModel, List<CFileModel> docFdrAreaFileModel) {
        this.cgsId=teamModel.getCgsId();
        List<CpcFdrIdDocIdForm> cpcFdrIdDocIdFormList = new ArrayList<>();
        for (CFileModel cFileModel : docFdrAreaFileModel) {
            cpcFdrIdDocIdFormList.add(new CpcFdrIdDocIdForm(cFileModel));
        }
        this.cpcFdrIdDocIdFormList=cpcFdrIdDocIdFormList;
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
}
