// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the format of a recording.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC, AMR
}
