package org.obtebex.mobile.util;

/**
 * float[] helpers.
 */
public class FloatArrays {

	/**
	 * @return the sum of the elements; 0 for an empty array.
	 */
	public static float sum(float[] values) {
		float sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return sum;
	}

}
