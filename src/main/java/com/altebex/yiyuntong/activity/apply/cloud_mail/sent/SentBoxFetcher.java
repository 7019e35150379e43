/*
 * Starts and cancels the sent-folder loading task through one lazily created shared instance;
 * cancel acts only while the task is still pending or running.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.sent;

import android.os.AsyncTask;

public class SentBoxFetcher {

    private AsyncTask task;

    private static class Holder {
        private static SentBoxFetcher instance = new SentBoxFetcher();
    }

    /**
     * Private, so the holder creates the only instance.
     */
    private SentBoxFetcher() {
    }

    public static SentBoxFetcher getInstance() {
        return Holder.instance;
    }

    public void cancel() {
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
    }

    public void start(int loadCount) {
        task = new SentBoxTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadCount);
    }


}
