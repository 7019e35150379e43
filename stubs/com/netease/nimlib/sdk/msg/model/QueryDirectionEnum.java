// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: which way a history query goes from its anchor.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
