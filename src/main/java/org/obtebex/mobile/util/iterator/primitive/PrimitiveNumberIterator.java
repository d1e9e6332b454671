/*
 * Contract for walking a sequence of numbers as doubles; check hasNext before each nextDouble
 * call.
 */
package org.obtebex.mobile.util.iterator.primitive;

/**
 * Iterates numbers without boxing them.
 */
public interface PrimitiveNumberIterator {

	boolean hasNext();

	/**
	 * @return the next number; throws when there is none.
	 */
	double nextDouble();

}
