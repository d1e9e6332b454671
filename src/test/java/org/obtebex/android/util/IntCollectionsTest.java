/*
 * Checks the int-keyed map's use of -1 as its answer when there is no value, and the int list's
 * order, size and bounds.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntCollectionsTest {

	@Test
	public void theMapAnswersMinusOneForAbsentKeys() {
		org.obtebex.mobile.util.IntIntMap map = new IntIntMap();
		// put returns the previous value, or -1 when the key was new.
		assertEquals(-1, map.put(1, 5));
		assertEquals(5, map.put(1, 7));
		assertTrue(map.containsKey(1));
		assertEquals(7, map.get(1));
		assertEquals(1, map.size());
		assertEquals(7, map.remove(1));
		assertEquals(-1, map.get(1));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void theListKeepsOrderAndRejectsAnIndexPastItsEnd() {
		org.obtebex.mobile.util.IntList list = new IntList();
		list.add(3);
		list.add(4);
		assertEquals(4, list.get(1));
		assertEquals(2, list.size());
		// Index 2 equals the size, one past the end, so it must throw the exception the test
		// expects.
		list.get(2);
	}
}
