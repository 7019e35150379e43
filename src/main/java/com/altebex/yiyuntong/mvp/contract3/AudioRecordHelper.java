/*
 * Drives press-and-hold voice recording with the NIM AudioRecorder and plays audio files back with
 * MediaPlayer. bindTouch routes a view's touches: a press builds the recorder once and starts it,
 * dragging out of the view flips the cancel hint, and lifting completes the recording, discarding
 * it when the finger ends outside. The recorder's callbacks then fill the shared result fields
 * (recordFile, recordFileName, durationText) and notify the listeners. Meanwhile a background
 * thread polls the amplitude and posts frame indexes to a main-thread Handler that swaps the mic
 * image. View updates are skipped when there is no AudioRecordView.
 */
package com.altebex.yiyuntong.mvp.contract3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.mvp.view.AudioRecordView;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.util.List;

public class AudioRecordHelper extends BaseContract implements IAudioRecordCallback {

    /**
     * Set by onRecordStart once the recorder has really begun; until then setCancelState ignores
     * drag moves.
     */
    public boolean recordStarted = false;
    /**
     * True from a press or drag until the lift; onRecordStart checks it, so a recording that
     * starts after the finger is already up shows no UI and polls no amplitude.
     */
    private boolean recordRequested = false;
    private AudioRecorder audioRecorder;
    private Activity activity;
    private AudioRecordView recordView;
    public boolean cancelled = false;
    public boolean recordFailed = false;
    /**
     * Length in whole seconds as text, "0" when there is no result.
     */
    public String durationText = "0";
    public String recordFileName = "";
    public String extraText = "";
    public File recordFile;

    protected RecordFailListener recordFailListener;
    protected RecordCompleteListener recordCompleteListener;

    public MediaPlayer mediaPlayer;
    /**
     * Called without a null check when playback finishes, so it must be set before playAudio is
     * used.
     */
    public PlayCompleteListener playCompleteListener;

    /**
     * The recording UI is driven only if the activity implements AudioRecordView; otherwise every view
     * update is skipped.
     */
    public AudioRecordHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof AudioRecordView) {
            recordView = (AudioRecordView) activity;
        }
    }

    /**
     * A null recordView here turns off every recording UI update.
     */
    public AudioRecordHelper(Activity activity, AudioRecordView recordView) {
        this.activity = activity;
        this.recordView = recordView;
    }

    public static interface RecordFailListener {
        public void onFailed();
    }

    public static interface RecordCompleteListener {
        public void onComplete();
    }



    /**
     * Builds the recorder only on the first press and reuses it afterwards; it reports back
     * through the IAudioRecordCallback methods below.
     */
    private void startRecording() {
        recordRequested = true;
        if(audioRecorder == null){
            audioRecorder = new AudioRecorder(activity, RecordType.AAC, 60, this);
        }
    }

    /**
     * Needs audioRecorder to exist, which holds once any press has reached startRecording; cancel
     * true discards the recording.
     */
    private void stopRecording(boolean cancel) {
        recordRequested = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.completeRecord(cancel);
        if (recordView != null) {
            recordView.hideRecording();
        }
    }

    public void reset() {
        durationText = "0";
        recordFile = null;
        recordFileName = "";
    }

    protected void resetState() {
        recordFileName = "";
        durationText = "0";
        recordFile = null;
    }


    protected List<Integer> amplitudeFrames;

    /**
     * Fourteen frames, one for each index 0 to 13 that pollAmplitude can produce.
     */
    protected static final Integer[] animationFrames = new Integer[]{R.mipmap.record_animate_01,
            R.mipmap.record_animate_02,
            R.mipmap.record_animate_03,
            R.mipmap.record_animate_04,
            R.mipmap.record_animate_05,
            R.mipmap.record_animate_06,
            R.mipmap.record_animate_07,
            R.mipmap.record_animate_08,
            R.mipmap.record_animate_09,
            R.mipmap.record_animate_10,
            R.mipmap.record_animate_11,
            R.mipmap.record_animate_12,
            R.mipmap.record_animate_13,
            R.mipmap.record_animate_14,
    };

    /**
     * Bound to the thread that constructs the helper, so the helper must be built on the main
     * thread for the view updates to run there; msg.what carries the frame index.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (recordView == null) {
                return;
            }
            try {
                Drawable d = activity.getResources().getDrawable(amplitudeFrames.get(msg.what));
                recordView.setMicImage(d);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Polls off the main thread so the 100 ms sleeps never block it.
     */
    private void startAmplitudeThread() {
        if (recordView != null) {
            recordView.showRecording();
        }
        new Thread(() -> {
            pollAmplitude();
        }).start();
    }

    private void pollAmplitude() {
        // The loop, and so the thread, ends by itself once the recorder stops recording.
        while (audioRecorder.isRecording()) {
            // Scales the max amplitude (0 to 32767) to a frame index 0 to 13; multiplying first
            // keeps small values from becoming zero, e.g. 16384 * 13 / 32767 = 6, and only 32767
            // reaches 13.
            int amplitudeIndex = audioRecorder.getCurrentRecordMaxAmplitude() * 13 / 32767;
            frameHandler.sendEmptyMessage(amplitudeIndex);
            SystemClock.sleep(100);
        }

    }


    /**
     * Runs on every move. Before recording has started it only marks the request; afterwards the
     * hint is updated only when the cancel state actually flips.
     */
    private void setCancelState(boolean cancel) {
        recordRequested = true;
        if (!recordStarted) {
            return;
        }

        if (cancelled == cancel) {
            return;
        }

        cancelled = cancel;
        if (recordView != null) {
            recordView.updateRecordingHint(cancel);
        }
    }

    public void bindTouch(View view) {
        // Replaces any touch listener already on the view.
        view.setOnTouchListener((v, event) -> onTouchEvent(v,event));
    }

    /**
     * Returns true for every event so the view keeps receiving the move and up events after the
     * down.
     */
    private boolean onTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRecording();
            // startRecording must come first so audioRecorder exists for beginRecord.
            beginRecord();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            stopRecording(isTouchOutside(v,event));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setCancelState(isTouchOutside(v,event));
        }
        return true;
    }

    private void beginRecord() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        cancelled = false;
    }

    /**
     * Outside means left of the view, right of its right edge, or more than 40 px above its top,
     * in screen coordinates; anything below counts as inside. Example: a view at (100, 500) with
     * width 200 is left for rawX 320 or rawY 450, but not for rawY 470.
     */
    public boolean isTouchOutside(View view,MotionEvent event){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return (event.getRawX() < location[0]) || (event.getRawX() > (location[0] + view.getWidth())) || (event.getRawY() < location[1] - 40);
    }

    /**
     * Playback starts from the prepared listener; errors during setup are logged and swallowed,
     * leaving nothing playing.
     */
    public void playAudio(String pathName) {
        try {
            // A new player is created on every call; the previous one is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mp -> onPlayComplete(mp));
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(pathName);
                // 异步准备完成后再开始播放
                mediaPlayer.setOnPreparedListener(mp -> mp.start());
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onPlayComplete(MediaPlayer mp){
        playCompleteListener.onComplete();
    }

    @Override
    public void onRecordReady() { }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        recordFailed = false;
        recordStarted = true; // 录音开始
        if (!recordRequested) {
            return;
        }
        if (recordView != null) {
            recordView.updateRecordingHint(false);
        }
        startAmplitudeThread();
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLengthMs, RecordType recordType) {
        recordFileName = audioFile.getName();
        // Rounded down, with anything under one second shown as "1": 2500 ms gives "2", 400 ms
        // gives "1".
        long seconds = audioLengthMs / 1000L;
        if(seconds == 0L){
            durationText = "1";
        }else{
            durationText = seconds+"";
        }
        recordFile = audioFile;
        if(recordCompleteListener != null){
            recordCompleteListener.onComplete();
        }
    }

    @Override
    public void onRecordFail() {
        if(recordFailListener != null){
            recordFailListener.onFailed();
        }
        recordFailed = true;
        stopRecording(false);
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        if (recordView != null) {
            recordView.hideRecording();
        }

        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(activity.getString(R.string.recording_max_time))
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", (dialog,which)->{
                    onMaxTimeConfirm(maxTime,dialog,which);
                })
                .create()
                .show();
    }

    private void onMaxTimeConfirm(int maxTime,DialogInterface dialog,int which){
        audioRecorder.handleEndRecord(true, maxTime);
    }

    public interface PlayCompleteListener{
        public void onComplete();
    }
}
