package org.obtebex.mobile.event;

/**
 * Something that happened, delivered by the EventDispatcher to the listeners registered for its
 * class. Event types implement this interface.
 */
public interface Event {

}
