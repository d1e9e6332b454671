/*
 * Declares the callback through which listeners receive dispatched events.
 */
package org.obtebex.mobile.event;

/**
 * Receives the events it is registered for with the EventDispatcher.
 */
public interface EventListener {

	void onEvent(Event event);

}
