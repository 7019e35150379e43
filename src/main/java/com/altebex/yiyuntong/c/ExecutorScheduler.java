/*
 * Scheduler that runs every task on the one Executor given to its constructor, whatever the task.
 */
package com.altebex.yiyuntong.c;

import java.util.concurrent.Executor;

/**
 * 定义一个调度器，指定运行任务的线程池
 *
 */
public class ExecutorScheduler extends ExecutorBase
{
	private Executor executor;
	
	public ExecutorScheduler(Executor exec)
	{
		executor = exec;
	}

	@Override
	protected Executor executorFor(Job task) {
		return executor;
	}
}
