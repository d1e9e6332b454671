/*
 * Reads a list's first or last element without throwing on an empty list; a null result can also
 * mean that end holds null.
 */
package org.obtebex.android;

import java.util.List;

public class Lists {

	/**
	 * @return the first item, or null for an empty list
	 */
	public static <T> T getFirstItem(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the last item, or null for an empty list
	 */
	public static <T> T getLastItem(List<T> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
