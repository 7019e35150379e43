// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a team as the logged-in account sees it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {

    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getAnnouncement();

    String getCreator();

    int getMemberCount();

    long getCreateTime();

    TeamBeInviteModeEnum getTeamBeInviteMode();

    /** Whether the logged-in account is a member. */
    boolean isMyTeam();

    /** The logged-in account's notification setting for the team. */
    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
