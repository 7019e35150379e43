/*
 * Keeps one shared manager that runs inbox loading on AsyncTask's thread pool and can cancel the
 * latest run. The instance is built when getInstance first loads Holder.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.e;

import android.os.AsyncTask;

public class InboxTaskManager {
    private static class Holder {
        private static InboxTaskManager instance = new InboxTaskManager();
    }

    private InboxTaskManager() {
    }

    public static InboxTaskManager getInstance() {
        return Holder.instance;
    }
    /**
     * Only the last started task is held.
     */
    private AsyncTask task;
    public void cancel(){
        // cancel(true) interrupts the worker thread; finished or already cancelled tasks are left
        // alone.
        if (task != null && !task.isCancelled() && task.getStatus()!=AsyncTask.Status.FINISHED){
            task.cancel(true);
        }

    }
    public void startLoading(int pages){
        // pages is the offset the task reads as pages[0].
        task= new InboxAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pages);
    }
}
