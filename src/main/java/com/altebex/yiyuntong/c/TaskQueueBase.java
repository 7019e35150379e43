/*
 * Forwards every TaskQueue call unchanged to a wrapped queue and returns its result. Subclasses
 * override single methods to add work before or after the call, and defer to super for the rest.
 */
package com.altebex.yiyuntong.c;

import java.util.Collection;

/**
 * 任务队列的包装：所有操作交给内部队列，子类在其前后加处理（如 LoggingQueue 记日志）
 */
public class TaskQueueBase implements TaskQueue {

    private final TaskQueue inner;

    /**
     * The wrapped queue is fixed for the wrapper's life. If it is null, every forwarded call
     * throws a NullPointerException.
     */
    public TaskQueueBase(TaskQueue inner) {
        this.inner = inner;
    }

    @Override
    public Job add(Job task) {
        return inner.add(task);
    }

    @Override
    public Job find(String name) {
        return inner.find(name);
    }

    @Override
    public Collection<Job> all() {
        return inner.all();
    }

    @Override
    public int size() {
        return inner.size();
    }

    @Override
    public Job remove(Job task) {
        return inner.remove(task);
    }

    @Override
    public boolean contains(Job task) {
        return inner.contains(task);
    }
}
