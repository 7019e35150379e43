/*
 * Front end over a TaskStore, where each job is held under a key built from the job and its
 * params. Each manager registers with Watchdog when it is constructed, so Watchdog can later shut
 * it down and poll taskCount. After shutdown, submit and removeTask do nothing, but find, cancel,
 * setProperty and cancelAll still reach the store.
 */
package com.altebex.yiyuntong.c;

/**
 * 任务管理器：提交、查找、取消任务。
 * 创建时注册到Watchdog，以便统一关闭。
 */
public class TaskManager {
    
    private boolean disabled = false;
    private TaskStore store;
    
    public TaskManager(TaskStore ts)
    {
        this.store = ts;
        Watchdog.register(this);
    }

    // 将任务注册到TaskManager中，返回任务的key；已有同key任务时通知新任务。
    public String submit( ManagedJob job, Object... params ) { return submit(true, job, params); }

    public String submit(boolean runSameTask, ManagedJob job, Object... params) {
        // Once shut down, submit returns null instead of a key, and the job is never attached or
        // stored.
        if(disabled) return null;
        job.attachTaskManager(this);
        String key = ManagedJob.makeTaskKey(job, params);
        // The store returns the job it actually holds under this key. runSameTask is passed on as
        // the store's enqueue flag.
        ManagedJob oldTask = (ManagedJob) store.submit(runSameTask, key, job, params);
        // Reference comparison: when a different job already sits under this key, the new job is
        // told through onSameTask. The key is returned in either case.
        if( oldTask != job ) {
            job.onSameTask(oldTask);
        }
        return key;
    }
    public void removeTask(ManagedJob task) {
        if(disabled) return;
        store.reschedule(task);
    }


    public boolean hasTask(String name) {
        return store.find(name) != null;
    }
    public int taskCount() { return store.count(); }

    public void cancel(String name) {
        Job task = store.find(name);
        if( task != null ) {
            task.cancel();
        }
    }

    // 关闭这个TaskManager，之后不再接受新任务，并清除所有任务。
    public void shutdown()
    {
        disabled = true;
        cancelAll();
    }
    // 清除所有任务。
    public void cancelAll() {
        store.clear();
    }

    /**
     * 设置管理中任务的属性
     * @param name
     * @param property
     * @param value
     */
    public void setProperty(String name, int property, Object value) {
        Job task = store.find(name);     // 获取任务
        if(task != null) {
            task.setProperty(property, value);
        }
    }
}
