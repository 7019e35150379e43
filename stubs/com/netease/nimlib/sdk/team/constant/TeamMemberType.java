// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the role of a team member.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner, Manager, Apply
}
