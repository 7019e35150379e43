/*
 * Queue decorator that passes add and remove through to the wrapped queue and builds a log line
 * for each real change.
 */
package com.altebex.yiyuntong.c;

public class LoggingQueue extends TaskQueueBase
{
	public LoggingQueue(TaskQueue inner)
	{
		super(inner);
	}
	@Override
	public Job add(Job task)
	{
		Job kept = super.add(task);
		// Identity check: add returns a different job when one is already held, so only a task
		// that was actually kept gets logged.
		if( kept == task ) {
			log("register " + kept.dump(false));
		}
		return kept;
	}
	@Override
	public Job remove(Job task)
	{
		Job removed = super.remove(task);
		if( removed != null ) {
			log("unregister " + removed.dump(false));
		}
		return removed;
	}
	private final void log(String message)
	{
	}
}
