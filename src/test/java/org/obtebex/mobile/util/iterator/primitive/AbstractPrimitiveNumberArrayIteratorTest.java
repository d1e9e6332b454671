/*
 * Tests the window of AbstractPrimitiveNumberArrayIterator through an anonymous subclass over a
 * double array: iteration starts at the start index and stops after length elements or at the
 * array's end, whichever comes first.
 */
package org.obtebex.mobile.util.iterator.primitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AbstractPrimitiveNumberArrayIteratorTest {

	private static PrimitiveNumberIterator over(final double[] values, int start, int length) {
		return new AbstractPrimitiveNumberArrayIterator(start, length) {
			protected double getElementAtIndex(int index) { return values[index]; }
			protected int getNumberOfElements() { return values.length; }
		};
	}

	@Test
	public void iteratesTheWindowOrUpToTheLastElementThenThrows() {
		double[] values = {1, 2, 3, 4, 5, 6};
		PrimitiveNumberIterator window = over(values, 2, 3);
		// Starting at index 4 with length 10 reaches only indexes 4 and 5 before the array ends.
		PrimitiveNumberIterator pastTheEnd = over(values, 4, 10);
		assertEquals(3.0, window.nextDouble(), 0);
		assertEquals(4.0, window.nextDouble(), 0);
		assertEquals(5.0, window.nextDouble(), 0);
		assertEquals(5.0, pastTheEnd.nextDouble(), 0);
		assertEquals(6.0, pastTheEnd.nextDouble(), 0);
		assertFalse(window.hasNext() || pastTheEnd.hasNext());
		// The window covered indexes 2 to 4, and reading past it throws even though the array
		// still has an element at index 5.
		try {
			window.nextDouble();
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
