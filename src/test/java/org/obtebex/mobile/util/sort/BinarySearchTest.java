/*
 * Tests BinarySearch over a sorted string of chars, over a list read through ListDataAccessor, and
 * over a PersistableVector range with a Comparator, including the -1 it returns on a miss.
 */
package org.obtebex.mobile.util.sort;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.util.accessor.ListDataAccessor;

public class BinarySearchTest {

	private static ListDataAccessor accessor(final Integer... values) {
		final List<Integer> list = Arrays.asList(values);
		return new ListDataAccessor() {
			public int size() { return list.size(); }
			public Object get(int index) { return list.get(index); }
		};
	}

	@Test
	public void findsCharsAndTheRangeBelowAMiss() {
		// A hit returns the index, with 'e' at 2 in "aceg"; a miss returns -1.
		assertEquals(2, BinarySearch.binarySearch("aceg", 'e'));
		assertEquals(-1, BinarySearch.binarySearch("aceg", 'd'));
		// On a miss, binarySearchRange gives the index of the largest element below the key: 'd'
		// follows 'c' at 1, 'h' follows 'g' at 3, and 'a' below everything gives -1.
		assertEquals(1, BinarySearch.binarySearchRange("aceg", 'd'));
		assertEquals(3, BinarySearch.binarySearchRange("aceg", 'h'));
		assertEquals(-1, BinarySearch.binarySearchRange("ceg", 'a'));
	}

	@Test
	public void findsTheFirstAndLastOfEqualElements() {
		ListDataAccessor list = accessor(1, 2, 2, 2, 3);
		// Among duplicates, find returns the first of the run, at 1.
		assertEquals(1, BinarySearch.find(list, 2));
		assertEquals(3, BinarySearch.findLastMatch(list, 2));
		// The bounds are inclusive: 0..1 reaches the 2 at index 1, while the 3 at index 4 lies
		// outside 0..3.
		assertEquals(1, BinarySearch.findLastMatch(list, 2, 0, 1));
		assertEquals(-1, BinarySearch.findLastMatch(list, 3, 0, 3));
		assertEquals(-1, BinarySearch.findFirstMatch(list, 4));
		// An empty list gives -1.
		assertEquals(-1, BinarySearch.find(accessor(), 1));
	}

	@Test
	public void searchesAVectorRangeWithAComparator() {
		PersistableVector vector = new PersistableVector();
		vector.addAll(Arrays.asList(1, 3, 5, 7));
		Comparator<Integer> comparator = Comparator.naturalOrder();
		// Over 1, 3, 5, 7, range 0..3 finds 5 at index 2, 0..1 covers only 1 and 3, and 4 is
		// absent.
		assertEquals(2, BinarySearch.binarySearch(vector, 0, 3, 5, comparator));
		assertEquals(-1, BinarySearch.binarySearch(vector, 0, 1, 5, comparator));
		assertEquals(-1, BinarySearch.binarySearch(vector, 0, 3, 4, comparator));
	}
}
