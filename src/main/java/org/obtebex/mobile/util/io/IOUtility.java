/*
 * Moves whole streams into memory or into other streams. Every public method ends in the
 * four-argument pipeStreams, which copies through one 4096-byte buffer. The byte-array and String
 * readers copy into a ByteArrayOutputStream with no limit and with closing on, so the caller's
 * stream is closed whether they return or throw.
 */
package org.obtebex.mobile.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: whole-stream reads, copying and quiet closing.
 */
public class IOUtility {

	/**
	 * The most bytes one read asks for; each copy allocates one buffer of this size.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Reads the stream to its end and closes it, also when the read fails.
	 * 
	 * @return every byte read; an empty stream gives an empty array, never null.
	 */
	public static byte[] getInputStreamAsByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pipeStreams(in, out, -1, true);
		return out.toByteArray();
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String getInputStreamAsString(InputStream in) throws IOException {
		// The bytes are decoded only after the whole stream is read, so a multi-byte character
		// that spans two read buffers is never cut.
		return new String(getInputStreamAsByteArray(in), "UTF-8");
	}

	/**
	 * Copies every byte of in to out, then closes both streams.
	 */
	public static void pipeStreams(InputStream in, OutputStream out) throws IOException {
		pipeStreams(in, out, -1, true);
	}

	/**
	 * Copies bytes from in to out until the end of in, or until limit bytes have been copied.
	 * out is flushed afterwards.
	 * 
	 * @param limit the most bytes to copy; -1 (any negative value) for no limit.
	 * @param close true to close both streams when done, whether the copy succeeded or not.
	 * @return the number of bytes copied.
	 */
	public static long pipeStreams(InputStream in, OutputStream out, int limit, boolean close) throws IOException {
		long copied = 0;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			// With a negative limit, the loop ends only at end of stream; otherwise it stops once
			// copied reaches limit. A limit of 0 copies nothing but still flushes.
			while (limit < 0 || copied < limit) {
				int toRead = buffer.length;
				// Shrinks the final read so the copy never goes past limit: with limit 5000, the
				// second read asks for 5000 - 4096 = 904 bytes.
				if (limit >= 0 && limit - copied < toRead) {
					toRead = (int) (limit - copied);
				}
				int read = in.read(buffer, 0, toRead);
				// -1 marks the end of the stream.
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
				copied += read;
			}
			// Reached only when the copy succeeds; on an exception there is no flush, though the
			// finally block may still close the streams.
			out.flush();
		} finally {
			// Closing happens in finally, so a failed read or write still releases both streams,
			// and safeClose keeps a close error from replacing the original exception.
			if (close) {
				safeClose(in);
				safeClose(out);
			}
		}
		return copied;
	}

	/**
	 * Closes the stream, ignoring null and any IOException.
	 */
	public static void safeClose(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Closes the stream, ignoring null and any IOException.
	 */
	public static void safeClose(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

}
