// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: what AudioRecorder reports.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {

    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /** The recording reached its longest length; the caller ends it with handleEndRecord. */
    void onRecordReachedMaxTime(int maxTime);
}
