/*
 * An unchecked exception carrying a message and a checked cause, rethrown where the cause cannot
 * be declared.
 */
package org.obtebex.mobile.exception;

/**
 * Carries a checked exception out of a method that cannot declare it.
 */
public class WrappedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrappedRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
