/*
 * The sink a multipart part writes its body into, with or without buffering in pieces; callers
 * write every byte and then call finish.
 */
package org.obtebex.mobile.net.multipart;

import java.io.IOException;

/**
 * Writes a request body to a stream.
 */
public interface StreamWriter {

	void write(byte[] bytes) throws IOException;

	/**
	 * Writes out anything held back and flushes.
	 * 
	 * @return the number of bytes the writer wrote of its own, beyond those given to write().
	 */
	int finish() throws IOException;
}
