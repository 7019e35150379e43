/*
 * Scheduler that builds a log line from the job's full dump before handing each reschedule to the
 * base class.
 */
package com.altebex.yiyuntong.c;

public class RescheduleLogger extends TaskSchedulerBase
{
	public RescheduleLogger( TaskStore provider ) {
		super(provider);
	}
	@Override
	public void reschedule(Job task) {
		log("reschedule " + task.dump(true));
		super.reschedule(task);
	}
	private final void log(String message)
	{
	}
}
