/*
 * Keeps the most recently started deleted-mail fetch so that callers can cancel it. A new
 * startFetch overwrites the reference without cancelling the earlier task.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.deletedbox;

import android.os.AsyncTask;

/**
 * 读取已删除文件任务排队
 */
public class DeletedBoxTaskManager {

    private AsyncTask task;

    private DeletedBoxTaskManager() {

    }

    public static DeletedBoxTaskManager getInstance() {
        return DeletedBoxTaskManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static DeletedBoxTaskManager instance = new DeletedBoxTaskManager();

    }

    public void cancel() {
        // Only a live, unfinished task is cancelled, and its thread is interrupted.
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public void startFetch(int offset) {
        // Runs on the shared thread pool, passing offset as the only parameter.
        task = new DeletedBoxMailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset);
    }

}
