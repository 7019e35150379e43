// Stands in for the NetEase NIM SDK, which can't be had: a team as the in-process server keeps it, with its
// members. view() gives the team as one account sees it.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamImpl implements Team {

    final String id;
    String name;
    String icon;
    TeamTypeEnum type = TeamTypeEnum.Advanced;
    String announcement;
    String creator;
    long createTime;
    VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    TeamInviteModeEnum inviteMode = TeamInviteModeEnum.Manager;
    TeamBeInviteModeEnum beInviteMode = TeamBeInviteModeEnum.NoAuth;
    /** Members in the order they joined. */
    final Map<String, TeamMemberImpl> members = new LinkedHashMap<>();
    final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();
    /** Set on the copy view() makes. */
    boolean myTeam;
    TeamMessageNotifyTypeEnum messageNotifyType = TeamMessageNotifyTypeEnum.All;

    TeamImpl(String id) {
        this.id = id;
    }

    /** The team as the account sees it. */
    TeamImpl view(String account) {
        TeamImpl t = new TeamImpl(id);
        t.name = name;
        t.icon = icon;
        t.type = type;
        t.announcement = announcement;
        t.creator = creator;
        t.createTime = createTime;
        t.verifyType = verifyType;
        t.inviteMode = inviteMode;
        t.beInviteMode = beInviteMode;
        t.members.putAll(members);
        t.myTeam = account != null && members.containsKey(account);
        TeamMessageNotifyTypeEnum notify = account == null ? null : notifyTypes.get(account);
        t.messageNotifyType = notify == null ? TeamMessageNotifyTypeEnum.All : notify;
        return t;
    }

    List<String> accounts() {
        return new ArrayList<>(members.keySet());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return beInviteMode;
    }

    @Override
    public boolean isMyTeam() {
        return myTeam;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return messageNotifyType;
    }
}
