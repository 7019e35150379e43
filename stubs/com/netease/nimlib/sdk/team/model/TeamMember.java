// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a member of a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

public interface TeamMember extends Serializable {

    String getTid();

    String getAccount();

    TeamMemberType getType();
}
