// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the kind of a team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
