/*
 * Callback pair for a Job being added or removed, together with that job's params array.
 */
package com.altebex.yiyuntong.c;

public interface Listener
{
	// 添加
	void onAdded(Job task, Object[] params);
	// 删除
	void onRemoved(Job task, Object[] params);
}
