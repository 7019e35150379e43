/*
 * Request body for emptying a recycle bin. The deleter is set from the session access token. The
 * constructor copies the model's area type into position and puts the model's id into either the
 * private or the public folder id. Only the chosen field is set; the other stays 0.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * 我的存储 --  清空回收站
 */

public class CpcDeleteClearForm {


    private String deleteOr = UserSession.getInstance().getAccessToken();

    public String getDeleteOr() {
        return deleteOr;
    }

    public void setDeleteOr(String deleteOr) {
        this.deleteOr = deleteOr;
    }

    /**
     * position : 2
     * privateFdrId : 125
     * publicFdrId : 333
     */

    private int position;

    private int privateFdrId;
    private int publicFdrId;


    public CpcDeleteClearForm(CFileModel model) {

        this.position = model.getAreaType();
        // Only -2 selects the private field. Every other area type, including 2, fills
        // publicFdrId. For example, area type -2 with fdrId 125 gives privateFdrId 125 and
        // publicFdrId 0.
        if (position == -2) {
            privateFdrId = model.getFdrId();
        } else {
            publicFdrId = model.getFdrId();
        }

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPrivateFdrId() {
        return privateFdrId;
    }

    public void setPrivateFdrId(int privateFdrId) {
        this.privateFdrId = privateFdrId;
    }

    public int getPublicFdrId() {
        return publicFdrId;
    }

    public void setPublicFdrId(int publicFdrId) {
        this.publicFdrId = publicFdrId;
    }
}
