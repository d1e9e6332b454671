/*
 * An IOException with a fixed message, so a cancelled request is handled as an ordinary I/O
 * failure.
 */
package org.obtebex.mobile.net;

import java.io.IOException;

/**
 * Thrown when a request is cancelled while it is being written.
 */
public class CanceledException extends IOException {

	private static final long serialVersionUID = 1L;

	public CanceledException() {
		super("Request cancelled");
	}
}
