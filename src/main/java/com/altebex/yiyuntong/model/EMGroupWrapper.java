package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import java.io.Serializable;
import java.util.List;

/**
 * A team chat in the member pickers, with its members and whether the user owns it. Its item type
 * is 2 (contacts are 1) in the mixed picker lists.
 */
public class EMGroupWrapper implements MultiItemEntity, Serializable {
    private Team group;
    private List<TeamMember> teamMembers;
    private boolean selected;
    private boolean isOwner;

    public Team getGroup() {
        return group;
    }

    public List<TeamMember> getTeamMembers() {
        return teamMembers;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setGroup(Team group) {
        this.group = group;
    }

    public void setTeamMembers(List<TeamMember> teamMembers) {
        this.teamMembers = teamMembers;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
