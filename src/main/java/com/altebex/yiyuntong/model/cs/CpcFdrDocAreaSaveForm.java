/*
 * Builds the save request for document-area files placed in a cloud folder. The constructor turns
 * each CFileModel in the list into a CpcFdrIdDocIdForm, keeping list order. It takes the target
 * folder ID from the cloud clone folder model and the ID path from the private folder model, and
 * sets creator from the session's access token.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：文档域云文件夹文件保存
 */
public class CpcFdrDocAreaSaveForm {
    private List<CpcFdrIdDocIdForm> cpcFdrIdDocIdFormList;
    private String creator;
    private Integer goalFdrId;
    private String privateIdPath;

    public CpcFdrDocAreaSaveForm(List<CFileModel> docFdrAreaFileModelList, CFileModel cloudCloneFdrCFileModel, CFileModel privateFdrCFileModel) {
        // A new list is built, so later changes to the caller's list do not reach this form. An
        // empty input gives an empty list, while a null input throws NullPointerException in the
        // loop.
        List<CpcFdrIdDocIdForm> cpcFdrIdDocIdForms=new ArrayList<>();
        for (CFileModel docFdrAreaFileModel : docFdrAreaFileModelList) {
            cpcFdrIdDocIdForms.add(new CpcFdrIdDocIdForm(docFdrAreaFileModel));
        }
        this.cpcFdrIdDocIdFormList=cpcFdrIdDocIdForms;
        this.creator=UserSession.getInstance().getAccessToken();
        // goalFdrId is the clone folder's ID, and privateIdPath comes from a different model, the
        // private folder.
        this.goalFdrId=cloudCloneFdrCFileModel.getFdrId();
        this.privateIdPath=privateFdrCFileModel.getIdPath();
    }

    public List<CpcFdrIdDocIdForm> getCpcFdrIdDocIdFormList() {
        return cpcFdrIdDocIdFormList;
    }

    public void setCpcFdrIdDocIdFormList(List<CpcFdrIdDocIdForm> cpcFdrIdDocIdFormList) {
        this.cpcFdrIdDocIdFormList = cpcFdrIdDocIdFormList;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Integer getGoalFdrId() {
        return goalFdrId;
    }

    public void setGoalFdrId(Integer goalFdrId) {
        this.goalFdrId = goalFdrId;
    }

    public String getPrivateIdPath() {
        return privateIdPath;
    }

    public void setPrivateIdPath(String privateIdPath) {
        this.privateIdPath = privateIdPath;
    }
}
