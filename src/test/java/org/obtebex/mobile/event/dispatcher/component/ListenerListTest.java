/*
 * Checks event delivery through the shared EventDispatcher and slot handling in a ListenerList.
 * Listeners are registered per event class, registering the same listener twice gives no extra
 * delivery, and removal stops delivery. The list test lets a weakly held listener be collected and
 * shows that its slot is reused before the array grows.
 */
package org.obtebex.mobile.event.dispatcher.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.mobile.event.Event;
import org.obtebex.mobile.event.EventListener;
import org.obtebex.mobile.event.dispatcher.EventDispatcher;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerListTest {

	static class Ping implements Event {}
	static class Pong implements Event {}

	static class Recorder implements EventListener {
		final List<Event> events = new ArrayList<Event>();
		public void onEvent(Event event) { events.add(event); }
	}

	@Test
	public void theDispatcherDeliversByEventClassUntilRemoved() {
		Recorder recorder = new Recorder();
		EventDispatcher dispatcher = EventDispatcher.instance();
		dispatcher.registerListener(recorder, Ping.class);
		// The second registration adds nothing: one Ping is delivered once.
		dispatcher.registerListener(recorder, Ping.class);
		Ping ping = new Ping();
		dispatcher.dispatchEvent(ping);
		// No listener is registered for Pong, so it reaches nobody.
		dispatcher.dispatchEvent(new Pong());
		dispatcher.removeListener(recorder, Ping.class);
		dispatcher.dispatchEvent(new Ping());
		assertEquals(1, recorder.events.size());
		assertSame(ping, recorder.events.get(0));
	}

	/**
	 * A separate method, so that no local variable in the test keeps the Recorder reachable.
	 */
	private static WeakReferenceEventListener weakToGarbage() {
		return new WeakReferenceEventListener(new Recorder());
	}

	@Test
	public void aCollectedWeakListenerFreesItsSlotAndAFullListGrowsByOne() throws Exception {
		ListenerList list = new ListenerList(Ping.class);
		WeakReferenceEventListener weak = weakToGarbage();
		list.addListener(weak);
		for (int i = 1; i < 10; i++) {
			list.addListener(new Recorder());
		}
		// System.gc is only a request, so it is repeated up to 100 times, with pauses, until the
		// weak reference reports it is no longer valid.
		for (int i = 0; i < 100 && weak.isValid(); i++) {
			System.gc();
			Thread.sleep(10);
		}
		// The collected listener still counts toward the size until its slot is filled again.
		assertEquals(10, list.size());
		Recorder replacement = new Recorder();
		list.addListener(replacement);
		// The replacement takes the freed slot 0, so the length stays 10. With no free slot left,
		// the next add grows the array by exactly one, to 11.
		assertEquals(10, list.getListeners().length);
		assertSame(replacement, list.getListeners()[0]);
		list.addListener(new Recorder());
		assertEquals(11, list.getListeners().length);
	}
}
