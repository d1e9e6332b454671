/*
 * A StreamWriter that adds no buffering or framing: writes go straight to the stream, and finish
 * only flushes.
 */
package org.obtebex.mobile.net.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every write straight to the stream.
 */
public class SimpleStreamWriter implements StreamWriter {

	private final OutputStream out;

	public SimpleStreamWriter(OutputStream out) {
		this.out = out;
	}

	public void write(byte[] bytes) throws IOException {
		out.write(bytes);
	}

	/**
	 * @return 0: nothing of its own is written.
	 */
	public int finish() throws IOException {
		// The stream is flushed but left open for its owner to close.
		out.flush();
		return 0;
	}
}
