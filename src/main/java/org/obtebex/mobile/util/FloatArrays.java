/*
 * Adds up a float array, or part of one, in a plain loop from the first index.
 */
package org.obtebex.mobile.util;

/**
 * float[] helpers.
 */
public class FloatArrays {

	/**
	 * @return the sum of the elements; 0 for an empty array.
	 */
	public static float sum(float[] values) {
		return sum(values, 0, values.length);
	}

	/**
	 * @return the sum of the elements from start, inclusive, to end, exclusive
	 */
	public static float sum(float[] values, int start, int end) {
		float sum = 0;
		// Gives 0 when start >= end; indexes outside the array throw
		// ArrayIndexOutOfBoundsException.
		for (int i = start; i < end; i++) {
			sum += values[i];
		}
		return sum;
	}

}
