/*
 * Delegates every read to the connection's input stream and ties the HttpConnection's lifetime to
 * that stream, so a caller that closes the stream also releases the connection.
 */
package org.obtebex.mobile.io;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * The input stream of an HttpConnection that also closes the connection when it is closed.
 */
public class ConnectionInputStream extends InputStream {

	private final HttpConnection connection;
	private final InputStream in;

	/**
	 * @param connection the connection in was opened from
	 * @param in the connection's input stream, to which reads are delegated
	 */
	public ConnectionInputStream(HttpConnection connection, InputStream in) {
		// A null connection is allowed; close then closes only the stream.
		this.connection = connection;
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	public int available() throws IOException {
		return in.available();
	}

	/**
	 * Closes the stream, then the connection; the connection is closed even if closing the
	 * stream fails.
	 */
	public void close() throws IOException {
		try {
			// If this throws, the finally block still closes the connection; if both throw, the
			// connection's exception replaces the stream's.
			in.close();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

}
