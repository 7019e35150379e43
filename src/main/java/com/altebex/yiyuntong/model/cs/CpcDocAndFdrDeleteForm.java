/*
 * Request body for deleting documents and folders. Both constructors store the id lists and set
 * the deleter from the session access token. The three-argument form also records the area model's
 * id and maps its area type onto a position of 1 or 2.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

/**
 * 我的存储 -- 删除
 */

public class CpcDocAndFdrDeleteForm {


    // 删除者
    private String updateOr;

    private List<Integer> docIds;

    private List<Integer> fdrIds;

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


    /**
     * 1 我的存储 -公有云  2 我的存储 -私有云
     * 1 工作共享 -公有云   2 工作共享 -私有云
     * 1 我的收藏 -公有云  2 我的收藏 -私有云
     * 1 至上共享 -公有云  2 至上共享 -私有云
     * 1  回收站 -公有云  2 回收站 -私有云
     */
    private int position;
    /**
     * 文件所在至上共享区域，版本管理区域id
     */
    private int areaFdrId;


    /**
     * This constructor leaves position and areaFdrId at 0.
     */
    public CpcDocAndFdrDeleteForm(List<Integer> docIds, List<Integer> fdrIds) {
        this.docIds = docIds;
        this.fdrIds = fdrIds;
        updateOr = UserSession.getInstance().getAccessToken();
    }



    public CpcDocAndFdrDeleteForm(CFileModel cFileModel,List<Integer> docIds, List<Integer> fdrIds) {
        this.areaFdrId = cFileModel.getFdrId();
        this.docIds = docIds;
        this.fdrIds = fdrIds;
        updateOr = UserSession.getInstance().getAccessToken();
        // The sign of the area type is dropped: -2 and 2 give position 2, and -1 and 1 give
        // position 1. Any other value leaves position at 0.
        switch (cFileModel.getAreaType()) {
            case -2:
            case 2:
                position = 2;
                break;
            case -1:
            case 1:
                position = 1;
                break;
            default:
                break;
        }

    }


    public String getUpdateOr() {
        return updateOr;
    }

    public void setUpdateOr(String updateOr) {
        this.updateOr = updateOr;
    }


    public int getAreaFdrId() {
        return areaFdrId;
    }

    public void setAreaFdrId(int areaFdrId) {
        this.areaFdrId = areaFdrId;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
