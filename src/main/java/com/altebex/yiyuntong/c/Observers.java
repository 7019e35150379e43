/*
 * Listener that forwards each add or remove event to every listener in its list, in the list's
 * iteration order.
 */
package com.altebex.yiyuntong.c;

public class Observers extends ListenerList<Listener> implements Listener
{
	@Override
	public void onAdded(Job job, Object[] params) {
		for (Listener listener : getListeners()) {
			listener.onAdded(job, params);
		}
	}

	@Override
	public void onRemoved(Job job, Object[] params) {
		for (Listener listener : getListeners()) {
			listener.onRemoved(job, params);
		}
	}
}
