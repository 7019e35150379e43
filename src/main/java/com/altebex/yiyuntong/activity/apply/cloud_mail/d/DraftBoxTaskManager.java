/*
 * Starts draft loading on the shared AsyncTask thread pool and cancels the latest such task. The
 * single instance is built when getInstance first loads Holder.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.d;

import android.os.AsyncTask;

public class DraftBoxTaskManager {

    private static class Holder {
        private static DraftBoxTaskManager instance = new DraftBoxTaskManager();
    }

    private DraftBoxTaskManager() {
    }

    public static DraftBoxTaskManager getInstance() {
        return Holder.instance;
    }
    /**
     * Holds only the latest task; startLoading replaces it without cancelling an earlier one.
     */
    private AsyncTask task;
    public void cancel(){
        if (task != null && !task.isCancelled() && task.getStatus()!=AsyncTask.Status.FINISHED){
            task.cancel(true);
        }
    }
    public void startLoading(int localCount){
       // localCount becomes pages[0], the offset the task pages from.
       task= new DraftBoxAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,localCount);
    }
}
