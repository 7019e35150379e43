/*
 * Group icon, id, name and members, plus dbcid and inviter. All six can be set, but dbcid and
 * inviter have no getters, so they leave the object only through reflective serialization.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class GroupQRCodeData implements Serializable {
    private String groupIcon;
    private String groupId;
    private String groupName;
    /**
     * Members are held as a single String rather than as a list.
     */
    private String members;
    private String dbcid;
    private String inviter;

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMembers() {
        return members;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
