/*
 * Holds a floating-point division helper.
 */
package org.obtebex.mobile.util.math;

/**
 * Arithmetic helpers.
 */
public class MathUtils {

	/**
	 * Divides as doubles, so int arguments do not truncate: (50, 100) gives 0.5.
	 */
	public static double doubleDivision(double dividend, double divisor) {
		// Dividing by zero gives Infinity or NaN here instead of throwing.
		return dividend / divisor;
	}

}
