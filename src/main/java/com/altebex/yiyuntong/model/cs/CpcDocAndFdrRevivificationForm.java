/*
 * Request body for restoring documents and folders from the recycle bin. It stores the two id
 * lists and sets the restorer from the session access token. Getters and setters expose these
 * fields.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

/**
 * cs -我的存储 回收站  文件恢复
 */

public class CpcDocAndFdrRevivificationForm {

    private List<Integer> docIds;
    private List<Integer> fdrIds;

    // 删除者
    private String updateOr;


    public CpcDocAndFdrRevivificationForm(List<Integer> docIds, List<Integer> fdrIds,int areaType) {
        this.docIds = docIds;
        this.fdrIds = fdrIds;
        // The access token is read once here. Later changes to the session do not update this
        // form.
        this.updateOr = UserSession.getInstance().getAccessToken();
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
}
