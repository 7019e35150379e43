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
		Job m = super.add(task);
		// Logs only when this exact task was kept, not when another job was returned.
		if( m == task ) {
			log("register " + m.dump(false));
		}
		return m;
	}
	@Override
	public Job remove(Job task)
	{
		Job m = super.remove(task);
		// Null means nothing was removed, so nothing is logged.
		if( m != null ) {
			log("unregister " + m.dump(false));
		}
		return m;
	}
	private final void log(String message)
	{
	}
}
