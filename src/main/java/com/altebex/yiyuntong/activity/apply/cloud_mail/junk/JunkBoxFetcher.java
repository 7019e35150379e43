/*
 * Starts and cancels the junk-folder loading task through one lazily created shared instance;
 * start replaces the held task reference, and cancel stops it only while it is still pending or
 * running.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.junk;

import android.os.AsyncTask;

/**
 * 垃圾箱邮件获取器
 */
public class JunkBoxFetcher {

    private AsyncTask task;

    private static class Holder {
        private static JunkBoxFetcher instance = new JunkBoxFetcher();
    }

    public static JunkBoxFetcher getInstance() {
        return Holder.instance;
    }

    public void cancel() {
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
    }

    public void start(int loadCount) {
        task = new JunkBoxTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadCount);
    }

}
