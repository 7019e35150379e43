/*
 * Keeps the latest attachment-list load task so that callers can cancel it; getInstance returns
 * the one instance created when the holder class is first used.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.inbox;

import android.os.AsyncTask;

public class AttachmentMailTaskManager {

    private AsyncTask task;

    public static AttachmentMailTaskManager getInstance() {
        return AttachmentMailTaskManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static AttachmentMailTaskManager instance = new AttachmentMailTaskManager();

    }

    public void cancel() {
        // Cancels only a task that is still running and not already cancelled.
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public void startLoading(int offset) {
        // A new load overwrites the reference, so an earlier load still running keeps going and
        // can no longer be cancelled through this manager.
        task = new AttachmentMailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset);
    }

}
