/*
 * Holds two Company lists, iApply and inviteMe, named for applications the user sent and
 * invitations received. Either list stays null when its key is absent.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class InviteRecordBean implements Serializable {
    private List<Company> iApply;
    private List<Company> inviteMe;

    /**
     * The accessor keeps the field's lowercase "i", as in getiApply.
     */
    public List<Company> getiApply() {
        return iApply;
    }

    public void setiApply(List<Company> iApply) {
        this.iApply = iApply;
    }

    public List<Company> getInviteMe() {
        return inviteMe;
    }

    public void setInviteMe(List<Company> inviteMe) {
        this.inviteMe = inviteMe;
    }
}
