// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: plays a voice file on the
// device's MediaPlayer.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

public class AudioPlayer {

    private String path;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** streamType: an AudioManager.STREAM_ value. */
    public void start(int streamType) {
        stop();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            p.setDataSource(path);
            p.prepare();
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            p.start();
            player = p;
        } catch (Exception e) {
            p.release();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null;
    }
}
