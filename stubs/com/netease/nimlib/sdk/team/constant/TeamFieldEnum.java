// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the team fields that can be set.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Announcement, ICON, VerifyType, InviteMode, BeInviteMode
}
