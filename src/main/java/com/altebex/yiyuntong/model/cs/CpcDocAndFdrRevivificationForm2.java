/*
 * Request body for restoring documents and folders in a public-cloud workspace. It stores the two
 * id lists and the id of the last folder, and sets the updater from the session access token at
 * construction.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

/**
 * cs 公有云 工作区文件恢复（文件复原）
 */

public class CpcDocAndFdrRevivificationForm2 {

    private List<Integer> docIds;
    private List<Integer> fdrIds;
    // 删除者
    private String updateOr;
    //最后文件夹的id
    private int fdrId;

    public CpcDocAndFdrRevivificationForm2(List<Integer> docIds, List<Integer> fdrIds, int fdrId) {
        this.docIds = docIds;
        this.fdrIds = fdrIds;
        updateOr = UserSession.getInstance().getAccessToken();
        // This folder id comes straight from the caller, not from any model.
        this.fdrId = fdrId;
    }

    public List<Integer> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<Integer> docIds) {
        this.docIds = docIds;
    }

    public List<Integer> getFdrIds() {
        return fdrIds;
    }

    public void setFdrIds(List<Integer> fdrIds) {
        this.fdrIds = fdrIds;
    }

    public String getUpdateOr() {
        return updateOr;
    }

    public void setUpdateOr(String updateOr) {
        this.updateOr = updateOr;
    }

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }
}
