/*
 * Plays a short beep from a SoundPool on the music stream. initSoundPool must run before playBeep,
 * because playBeep uses soundPool without a null check. The first playBeep only starts loading the
 * raw resource, and the load-complete listener plays the sample when it is ready. Later calls play
 * the stored sample id directly. The constructor casts the context to Activity, so it needs an
 * Activity.
 */
package com.altebex.yiyuntong.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.altebex.yiyuntong.R;

// 提示音播放类
public class BeepPlayer {
    public static final String TAG = "g";
    private Context context = null;
    private SoundPool soundPool = null;
    private float volume;
    private boolean enabled = true;
    private int beepId = 0;
    public BeepPlayer(Context context ){
        this.context = context;
        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    /*
      初始化声音池
     */
    public void initSoundPool() {
        //new 出 SoundPool 并设置 播放音乐的个数 、 类型 等
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        // Resetting the id means the next playBeep after a re-init loads the sample into the new
        // pool.
        beepId = 0;
        //设置 加载 音源的监听 实际 参数类 OnLoadCompleteListener
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override //音源加载完毕后播放
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Fires on each completed load, which is how the very first beep gets played.
                soundPool.play(sampleId,volume,volume,1,0,1.0f);
            }
        });
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); //音频管理器
        float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //音乐流 当前的最大音量
        float audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //音乐流 当前的音量
        // The volume is fixed when this runs and is not updated later. Example: a current volume
        // of 6 out of 15 gives 0.4.
        volume = (float) audioCurrentVolume / audioMaxVolume;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 提示音开关
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 播放提示音
     */
    public void playBeep(){
        if (!enabled) {
            return;
        }
        // Zero means no load has started yet; any other value is the id from an earlier load.
        if (beepId != 0) {
            soundPool.play(beepId, volume, volume, 1, 0, 1.0f);
            return;
        }
        //加载音源  参数：上下文环境、音源id 、优先级
        beepId = soundPool.load(context, R.raw.beep, 1); //目的是 播放音频
    }
}
