/*
 * Keeps one listener list per event class in a Hashtable and delivers each event to the list for
 * its exact runtime class. registerListener creates the list on first use and adds a weak wrapper
 * of the listener; dispatchEvent takes a copy of the list and calls each entry in turn.
 */
package org.obtebex.mobile.event.dispatcher;

import java.util.Hashtable;

import org.apache.log4j.Logger;

import org.obtebex.mobile.event.Event;
import org.obtebex.mobile.event.EventListener;
import org.obtebex.mobile.event.dispatcher.component.ListenerListDelegate;
import org.obtebex.mobile.event.dispatcher.component.WeakReferenceEventListener;

/**
 * Delivers events to the listeners registered for the event's class.
 * <p>
 * Listeners are held weakly (through WeakReferenceEventListener): a listener stays registered
 * only while something else references it, so a forgotten listener is not kept alive. Events are
 * delivered on the thread that dispatches them.
 */
public class EventDispatcher {

	private static final Logger log = Logger.getLogger(EventDispatcher.class);

	/**
	 * Created when the class loads; the private constructor leaves this as the only instance.
	 */
	private static final EventDispatcher sharedInstance = new EventDispatcher();

	// event class -> ListenerListDelegate
	private final Hashtable listenerLists = new Hashtable();

	private EventDispatcher() {
	}

	public static EventDispatcher instance() {
		return sharedInstance;
	}

	/**
	 * Registers listener for events of exactly eventClass. Registering it again has no effect.
	 */
	public void registerListener(EventListener listener, Class eventClass) {
		ListenerListDelegate list;
		// The get-or-create runs under the table's lock, so two first registrations for one class
		// share a single list.
		synchronized (listenerLists) {
			list = (ListenerListDelegate) listenerLists.get(eventClass);
			if (list == null) {
				list = new ListenerListDelegate(eventClass);
				listenerLists.put(eventClass, list);
			}
		}
		list.addListener(new WeakReferenceEventListener(listener));
	}

	/**
	 * Removes listener from the listeners of eventClass; nothing happens if it is not there.
	 */
	public void removeListener(EventListener listener, Class eventClass) {
		ListenerListDelegate list = (ListenerListDelegate) listenerLists.get(eventClass);
		if (list != null) {
			// The bare listener is passed here, so finding its wrapper depends on the wrapper's
			// equality with the listener it holds.
			list.removeListener(listener);
		}
	}

	/**
	 * Calls onEvent on every live listener registered for the event's class, in the calling
	 * thread. An exception from one listener is logged and does not stop the others.
	 */
	public void dispatchEvent(Event event) {
		if (event == null) {
			return;
		}
		// Lookup is by exact class, so listeners registered for a superclass or an interface do
		// not receive subclass events.
		ListenerListDelegate list = (ListenerListDelegate) listenerLists.get(event.getClass());
		if (list == null) {
			return;
		}
		// Iterates a copy, so listeners added or removed during delivery do not change this loop.
		EventListener[] listeners = list.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] != null) {
				try {
					listeners[i].onEvent(event);
				} catch (RuntimeException e) {
					log.error("Listener " + listeners[i] + " failed on event " + event, e);
				}
			}
		}
	}

}
