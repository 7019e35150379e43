package com.altebex.yiyuntong.mvp.view;

import android.graphics.drawable.Drawable;

/**
 * A screen with a hold-to-talk voice recorder (see AudioRecordHelper).
 */
public interface AudioRecordView {

    void showRecording();

    void hideRecording();

    void setMicImage(Drawable drawable);

    void updateRecordingHint(boolean cancel);
}
