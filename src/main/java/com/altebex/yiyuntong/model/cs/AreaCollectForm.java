/*
 * Builds the request body for adding a selection of files and folders to favourites. The
 * constructor sorts each model into folder ids or document ids, sets the session access token as
 * creator, and takes the position from the first model only. That position is 2 by default, or 4
 * with that model's cgsId when it is a CsTeamModel.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * cs -我的收藏 文件收藏
 */
public class AreaCollectForm {
    private String creator;
    private List<Integer> docIds;
    private List<Integer> fdrIds;
    private int cgsId;
    private int position;

    public AreaCollectForm(List<CFileModel> data) {
        List<Integer> docIds = new ArrayList<>();
        List<Integer> fdrIds = new ArrayList<>();
        // Only FILE_FOLDER models go to fdrIds. Every other type, picture through other, is a
        // document whose fdrId goes to docIds.
        for (CFileModel model : data) {
            if (model.getType() == CFileModel.FILE_FOLDER) {
                fdrIds.add(model.getFdrId());
            } else {
                docIds.add(model.getFdrId());
            }
        }
        this.docIds = docIds;
        this.fdrIds = fdrIds;
        creator = UserSession.getInstance().getAccessToken();
        position = 2;
        // An empty list throws IndexOutOfBoundsException here, after the id lists are already
        // built. In a mixed list, only the first item decides position and cgsId.
        CFileModel cFileModel = data.get(0);
        if (cFileModel instanceof CsTeamModel){
            cgsId = ((CsTeamModel) cFileModel).getCgsId();
            position = 4;
        }
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
