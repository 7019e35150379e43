package com.altebex.yiyuntong.c;

import java.util.Collection;

/**
 * LoggingQueue treats an add result identical to its argument as a new registration.
 */
public interface TaskQueue
{
	// 添加任务
	Job add(Job task);
	// 搜索任务
	Job find(String name);
	
	Collection<Job> all();
	// 获取数量
	int size();
	// 移除
	Job remove(Job task);
	// 是否包含
	boolean contains(Job task);
}
