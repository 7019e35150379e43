package com.altebex.yiyuntong.activity.main.colleague;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Waits until the input has been quiet for a short while, then posts itself on the default
 * EventBus, so the subscriber's search(DelayedKeywordPoster) runs once for a burst of keystrokes
 * (or taps) with the last keyword.
 */
public class DelayedKeywordPoster {

    private static final long DELAY_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable post = () -> EventBus.getDefault().post(this);
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        schedulePost();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Restarts the wait: an earlier post that has not run yet is dropped.
     */
    public void schedulePost() {
        handler.removeCallbacks(post);
        handler.postDelayed(post, DELAY_MILLIS);
    }
}
