/*
 * Base for cancellable jobs that carry numbered properties and can describe themselves for logs.
 * Cancelling only sets a flag, which dump reports.
 */
package com.altebex.yiyuntong.c;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 任务：可取消，可设置属性，dump 给出用于日志的描述
 */
public abstract class Job {

    /**
     * Insertion order is kept, so dump lists properties in the order they were first set. Setting
     * an existing key replaces its value without moving it.
     */
    private final Map<Integer, Object> properties = new LinkedHashMap<>();
    /**
     * Volatile, so a cancel from another thread is seen by the next read.
     */
    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public void setProperty(int property, Object value) {
        properties.put(property, value);
    }

    /**
     * 任务描述：类名，verbose 时加上属性和是否已取消
     */
    public String dump(boolean verbose) {
        String name = getClass().getSimpleName();
        // For a subclass FetchJob with property 1 set to "x" and then cancelled, verbose gives
        // "FetchJob{1=x} cancelled", and non-verbose gives "FetchJob".
        return verbose ? name + properties + (cancelled ? " cancelled" : "") : name;
    }
}
