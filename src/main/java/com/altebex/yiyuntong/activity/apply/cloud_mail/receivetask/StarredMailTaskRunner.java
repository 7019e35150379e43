package com.altebex.yiyuntong.activity.apply.cloud_mail.receivetask;

import android.os.AsyncTask;

/**
 * Single shared instance. It keeps only the most recently started task, so cancelTask reaches that
 * one alone.
 */
public class StarredMailTaskRunner {

    private AsyncTask task;

    public static StarredMailTaskRunner getInstance() {
        return SingletonHolder.instance;
    }

    public void startTask(int loadAmount) {
        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks rather than queuing on the
        // serial default.
        task = new StarredMailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{loadAmount});
    }

    public void cancelTask() {
        // Tasks already cancelled or finished are left alone.
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    private static class SingletonHolder {
        private static StarredMailTaskRunner instance = new StarredMailTaskRunner();
    }

}
