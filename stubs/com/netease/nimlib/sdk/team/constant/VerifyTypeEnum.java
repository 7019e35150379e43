// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: how one joins a team.
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free, Apply, Private
}
