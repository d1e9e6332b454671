/*
 * Checks a java.util.Vector for emptiness so that callers need no separate null test.
 */
package org.obtebex.mobile.util;

import java.util.Vector;

public class Vectors {

	/**
	 * @return true for null or an empty Vector.
	 */
	public static boolean isEmpty(Vector vector) {
		return vector == null || vector.isEmpty();
	}
}
