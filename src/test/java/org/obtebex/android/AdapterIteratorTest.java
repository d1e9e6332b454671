/*
 * Checks that AdapterIterator walks an ArrayAdapter's items in order, and that remove throws
 * NotImplementedException.
 */
package org.obtebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.exception.NotImplementedException;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterIteratorTest {

	/**
	 * The expected exception makes the test pass only when remove throws it. An earlier failed
	 * assertion throws AssertionError, which is not the expected type, so the test still fails.
	 */
	@Test(expected = NotImplementedException.class)
	public void iteratesTheItemsInOrderAndCannotRemove() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] {"a", "b"});
		AdapterIterator<String> iterator = new AdapterIterator<String>(adapter);
		assertEquals("a", iterator.next());
		assertEquals("b", iterator.next());
		assertFalse(iterator.hasNext());
		iterator.remove();
	}
}
