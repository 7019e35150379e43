// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a voice recorder on the device's
// MediaRecorder, writing under the SDK folder's audio/. Callbacks arrive on the main looper.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;

public class AudioRecorder {

    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    /** maxDuration in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordReady();
            }
        });
        try {
            File dir = new File(NIMClient.getSdkStorageDirPath() + "audio");
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + (recordType == RecordType.AAC ? ".aac" : ".amr"));
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == RecordType.AAC) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordFail();
                }
            });
            return;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        final File started = file;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordStart(started, recordType);
            }
        });
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
    }

    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        end(cancel, System.currentTimeMillis() - startTime);
    }

    /** Ends the recording once it reached its longest length (after onRecordReachedMaxTime). */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (!recording) {
            return;
        }
        end(!isSuccess, duration * 1000L);
    }

    private void end(final boolean cancel, final long length) {
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
        }
        release();
        final File done = file;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    done.delete();
                    callback.onRecordCancel();
                } else {
                    callback.onRecordSuccess(done, length, recordType);
                }
            }
        });
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** 0 to 32767. */
    public int getCurrentRecordMaxAmplitude() {
        MediaRecorder r = recorder;
        try {
            return r == null ? 0 : r.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
