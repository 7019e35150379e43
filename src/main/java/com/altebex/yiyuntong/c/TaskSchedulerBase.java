/*
 * Forwards every TaskStore call unchanged to a wrapped store and returns its result, so subclasses
 * need only override the calls they decorate.
 */
package com.altebex.yiyuntong.c;

/**
 * 任务存储的包装：所有操作交给 provider，子类在其前后加处理（如 RescheduleLogger 记日志）
 */
public class TaskSchedulerBase implements TaskStore {

    private final TaskStore provider;

    public TaskSchedulerBase(TaskStore provider) {
        this.provider = provider;
    }

    @Override
    public Job submit(boolean enqueue, String taskname, Job task, Object... params) {
        return provider.submit(enqueue, taskname, task, params);
    }

    @Override
    public Job find(String taskname) {
        return provider.find(taskname);
    }

    @Override
    public void reschedule(Job task) {
        provider.reschedule(task);
    }

    @Override
    public void remove(Job task) {
        provider.remove(task);
    }

    @Override
    public void clear() {
        provider.clear();
    }

    @Override
    public int count() {
        return provider.count();
    }
}
