/*
 * Wraps one ListenerList so that code outside its package can add, remove and read the listeners
 * for one event class.
 */
package org.obtebex.mobile.event.dispatcher.component;

import org.obtebex.mobile.event.EventListener;

/**
 * Public access to the package-private ListenerList of one event class, for the EventDispatcher.
 * Every call is made while holding the list's lock, the one ListenerList.addListener takes.
 */
public final class ListenerListDelegate {

	private final ListenerList list;

	public ListenerListDelegate(Class eventClass) {
		this.list = new ListenerList(eventClass);
	}

	public void addListener(EventListener listener) {
		list.addListener(listener);
	}

	public void removeListener(EventListener listener) {
		synchronized (list) {
			list.removeListener(listener);
		}
	}

	/**
	 * @return a copy of the listener slots, which may hold nulls and stale weak listeners.
	 */
	public EventListener[] getListeners() {
		synchronized (list) {
			// Cloned under the lock, so the caller can iterate without holding the lock while the
			// list changes.
			return list.getListeners().clone();
		}
	}

}
