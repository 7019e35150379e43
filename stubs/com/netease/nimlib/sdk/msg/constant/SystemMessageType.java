// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the kind of a system message.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    undefined, ApplyJoinTeam, RejectTeamApply, TeamInvite, DeclineTeamInvite
}
