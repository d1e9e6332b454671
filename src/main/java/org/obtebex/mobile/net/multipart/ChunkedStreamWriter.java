/*
 * Gathers written bytes in a buffer of chunkSize bytes and writes the buffer out, then flushes,
 * each time it fills. finish writes whatever is still held.
 */
package org.obtebex.mobile.net.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the body in pieces of chunkSize bytes, flushing after each, so that a connection in
 * chunked streaming mode sends each piece as one HTTP chunk. The chunk framing itself is the
 * connection's.
 */
public class ChunkedStreamWriter implements StreamWriter {

	private final OutputStream out;
	private final byte[] buffer;
	private int count;

	public ChunkedStreamWriter(OutputStream out, int chunkSize) {
		this.out = out;
		this.buffer = new byte[chunkSize];
	}

	public void write(byte[] bytes) throws IOException {
		int offset = 0;
		while (offset < bytes.length) {
			// Copies as much as fits in the buffer's free space. With chunkSize 4 and 3 bytes
			// held, writing 6 bytes copies 1 and flushes, copies 4 and flushes, then holds the
			// last 1.
			int length = Math.min(bytes.length - offset, buffer.length - count);
			System.arraycopy(bytes, offset, buffer, count, length);
			count += length;
			offset += length;
			if (count == buffer.length) {
				flushChunk();
			}
		}
	}

	/**
	 * Writes the last, shorter piece.
	 * 
	 * @return 0: nothing of its own is written.
	 */
	public int finish() throws IOException {
		flushChunk();
		return 0;
	}

	private void flushChunk() throws IOException {
		if (count > 0) {
			out.write(buffer, 0, count);
			count = 0;
		}
		// Flushes even when nothing is held, so finish always flushes the stream.
		out.flush();
	}
}
