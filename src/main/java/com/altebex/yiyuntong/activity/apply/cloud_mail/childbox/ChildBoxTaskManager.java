/*
 * Keeps a reference to the most recently started child-folder fetch so that it can be cancelled.
 * startFetch replaces the reference without cancelling the earlier task, so cancel reaches only
 * the latest one.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.childbox;

import android.os.AsyncTask;

/**
 * 读取指定文件夹任务排队
 */
public class ChildBoxTaskManager {

    private AsyncTask task;

    private ChildBoxTaskManager() {

    }

    public static ChildBoxTaskManager getInstance() {
        return ChildBoxTaskManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ChildBoxTaskManager instance = new ChildBoxTaskManager();

    }

    public void cancel() {
        // Cancels only a task that exists, is not already cancelled and has not finished; passing
        // true interrupts the background thread.
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public void startFetch(int offset, String currentFolder) {
        // Runs on the shared thread pool, so fetches started one after another can run in
        // parallel.
        task = new ChildBoxMailTask()
                .setFolderName(currentFolder)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset);
    }

}
