/*
 * Keyed storage of jobs that resolves each submit against any job already held under the same
 * name.
 */
package com.altebex.yiyuntong.c;

public interface TaskStore
{
	// 提交任务，返回该key下实际登记的任务
	Job submit(boolean enqueue, String taskname, Job task, Object... params);
	// 搜索
	Job find(String taskname);
	// 重新调度任务
	void reschedule(Job task);
	// 移除任务
	void remove(Job task);
	// 清除队列
	void clear();
	
	int count();
}
