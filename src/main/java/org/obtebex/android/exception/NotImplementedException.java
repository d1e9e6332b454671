/*
 * Extends UnsupportedOperationException, so code catching that exception also catches this one; it
 * carries no message.
 */
package org.obtebex.android.exception;

/**
 * Thrown by an operation that is not supported, e.g. Iterator.remove on a read-only iterator.
 */
public class NotImplementedException extends UnsupportedOperationException {

	private static final long serialVersionUID = 1L;

	public NotImplementedException() {
		super();
	}

}
