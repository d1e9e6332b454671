/*
 * Wraps an EventListener in a WeakReference for the dispatcher's lists. onEvent forwards only
 * while the referent is alive, and equals and hashCode are tied to the listener, so a bare
 * listener can be matched against its wrapper.
 */
package org.obtebex.mobile.event.dispatcher.component;

import java.lang.ref.WeakReference;

import org.obtebex.mobile.event.Event;
import org.obtebex.mobile.event.EventListener;

/**
 * Holds a listener through a WeakReference, so being registered does not keep it alive. Once the
 * listener is collected the wrapper is no longer valid and forwards nothing.
 * <p>
 * A wrapper equals its listener and any wrapper of the same listener, and shares the listener's
 * hash code, so a listener can be found and removed whether it is wrapped or not.
 */
public class WeakReferenceEventListener implements EventListener {

	private final WeakReference reference;
	// Kept so that the hash code stays the same after the listener is collected.
	private final int hashCode;

	public WeakReferenceEventListener(EventListener listener) {
		if (listener == null) {
			// Refused at once, because the hash code must be read from the listener now.
			throw new IllegalArgumentException("listener is null");
		}
		this.reference = new WeakReference(listener);
		// Captured while the listener is alive, so the wrapper stays in the same hash bucket after
		// collection.
		this.hashCode = listener.hashCode();
	}

	/**
	 * @return true while the listener has not been collected.
	 */
	public boolean isValid() {
		return reference.get() != null;
	}

	/**
	 * Forwards the event to the listener while it is alive.
	 */
	public void onEvent(Event event) {
		EventListener listener = (EventListener) reference.get();
		if (listener != null) {
			listener.onEvent(event);
		}
	}

	/**
	 * True for this wrapper, for its listener, and for another wrapper of the same listener;
	 * false once the listener is collected (except for this wrapper itself).
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		Object listener = reference.get();
		if (listener == null || o == null) {
			return false;
		}
		if (o instanceof WeakReferenceEventListener) {
			// Two wrappers match when the other one still holds an equal listener; the reverse
			// test, listener.equals(wrapper), is decided by the listener's own equals.
			return listener.equals(((WeakReferenceEventListener) o).reference.get());
		}
		return listener.equals(o);
	}

	public int hashCode() {
		return hashCode;
	}

}
