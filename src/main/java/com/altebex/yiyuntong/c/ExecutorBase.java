/*
 * Abstract base whose subclasses choose the Executor that runs a given Job.
 */
package com.altebex.yiyuntong.c;

import java.util.concurrent.Executor;

/**
 * 调度器基类：子类指定运行某个任务的线程池
 */
public abstract class ExecutorBase {

    protected abstract Executor executorFor(Job task);
}
