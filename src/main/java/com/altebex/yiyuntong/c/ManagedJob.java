/*
 * Job that can be attached to a TaskManager and builds a text key from its class and parameters.
 * Subclasses decide what happens when a job with the same key is already registered.
 */
package com.altebex.yiyuntong.c;

/**
 * 由 TaskManager 管理的任务，按类名和参数生成 key
 */
public abstract class ManagedJob extends Job {

    private TaskManager taskManager;

    public void attachTaskManager(TaskManager manager) {
        this.taskManager = manager;
    }

    /**
     * key = 类名 + 各参数，例如 "FetchTask#inbox#0"
     */
    public static String makeTaskKey(ManagedJob job, Object... params) {
        // The fully qualified class name starts the key. For a job of class a.b.Fetch with params
        // "inbox" and 0, the key is "a.b.Fetch#inbox#0".
        StringBuilder key = new StringBuilder(job.getClass().getName());
        // A null array or no params leaves only the class name, while a null element appends
        // "null".
        if (params != null) {
            for (Object param : params) {
                key.append('#').append(param);
            }
        }
        return key.toString();
    }

    /**
     * 同 key 的任务已登记（runningTask），本任务没有登记：由具体任务决定如何处理
     */
    public abstract void onSameTask(ManagedJob runningTask);
}
