/*
 * Builds the request body for deleting versions of a group-share document. The group id and
 * document id come from one team model. The revision number of each version model is collected, in
 * list order, into revs.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.ArrayList;
import java.util.List;

//删除版本
public class CpcGroupShareDeleteHistoryDocForm {
    private int cgsId;
    private int docId;
    private List<Integer> revs;

    public CpcGroupShareDeleteHistoryDocForm(CsTeamModel csTeamModel,List<CFileModel> versions){
        this.cgsId = csTeamModel.getCgsId();
        this.docId = csTeamModel.getFdrId();
        // An empty versions list gives an empty revs list, and each version adds exactly one
        // entry, duplicates included.
        List<Integer> revs = new ArrayList<>();
        for (CFileModel cFileModel:versions){
            revs.add(cFileModel.getRev());
        }
        this.revs = revs;
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public List<Integer> getRevs() {
        return revs;
    }

    public void setRevs(List<Integer> revs) {
        this.revs = revs;
    }
}
