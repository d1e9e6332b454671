/*
 * Stand-in for commons-collections' BoundedFifoBuffer in the form of the J2ME port the library
 * was written against: its fields elements, start, end and full are protected, where 3.2.2 keeps
 * them private, so that BoundedEdgeStack can work on them. It is compiled with the app from the
 * stubs/src/main/java source root and takes the place of the jar's class; it holds only what the
 * project calls.
 */
package org.apache.commons.collections.buffer;

import org.apache.commons.collections.BufferOverflowException;
import org.apache.commons.collections.BufferUnderflowException;

/**
 * A first-in first-out buffer of fixed size over a circular array. Elements are added at end and
 * removed at start; both wrap around.
 */
public class BoundedFifoBuffer {

	protected Object[] elements;
	// Index of the oldest element.
	protected int start = 0;
	// Index one past the newest element.
	protected int end = 0;
	// Tells a full buffer from an empty one when start == end.
	protected boolean full = false;

	/**
	 * Unlike 3.2.2, the class implements no interface, so it is neither a Buffer nor a Collection,
	 * and this is its only constructor; 3.2.2 also has a no-argument one for 32 elements.
	 */
	public BoundedFifoBuffer(int size) {
		if (size <= 0) {
			throw new IllegalArgumentException("The size must be greater than 0");
		}
		elements = new Object[size];
	}

	public int size() {
		if (end < start) {
			return elements.length - start + end;
		} else if (end == start) {
			return full ? elements.length : 0;
		} else {
			return end - start;
		}
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public int maxSize() {
		return elements.length;
	}

	/**
	 * Adds obj after the newest element.
	 */
	public boolean add(Object obj) {
		if (obj == null) {
			throw new NullPointerException("Attempted to add null object to buffer");
		}
		if (full) {
			throw new BufferOverflowException("The buffer cannot hold more than " + elements.length + " objects.");
		}
		elements[end++] = obj;
		if (end >= elements.length) {
			end = 0;
		}
		if (end == start) {
			full = true;
		}
		return true;
	}

	/**
	 * Removes and returns the oldest element.
	 */
	public Object remove() {
		if (isEmpty()) {
			throw new BufferUnderflowException("The buffer is already empty");
		}
		Object element = elements[start];
		elements[start++] = null;
		if (start >= elements.length) {
			start = 0;
		}
		full = false;
		return element;
	}

}
