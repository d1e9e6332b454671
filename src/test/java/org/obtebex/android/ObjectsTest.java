/*
 * Checks Objects' serialization helpers. A list survives a serialize/deserialize round trip, and
 * isSerializable tells a String from a plain Object. A list holding an unserializable element
 * makes serialize throw IllegalStateException.
 */
package org.obtebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectsTest {

	@Test
	public void serializesAndDeserializesARoundTrip() throws Exception {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("x", "y"));
		List<String> back = Objects.deserialize(Objects.serialize(list));
		assertEquals(list, back);
		assertTrue(Objects.isSerializable("a"));
		assertFalse(Objects.isSerializable(new Object()));
	}

	@Test
	public void anUnserializableMemberGivesIllegalState() {
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(new Object());
		try {
			Objects.serialize(list);
			// fail throws AssertionError, which the catch below does not take, so the test fails
			// if serialize returns normally.
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
