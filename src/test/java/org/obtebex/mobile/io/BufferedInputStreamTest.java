/*
 * Checks BufferedInputStream, which reads its source ahead on a thread pool into a bounded number
 * of fixed-size buffers while the caller reads from the filled ones. PooledInputStream supplies a
 * shared two-thread pool through getThreadPool. One test reads across a buffer boundary to the
 * end. The other shows that close stops a reader waiting for a free buffer and closes the source.
 */
package org.obtebex.mobile.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.threadpool.DefaultThreadPool;
import org.apache.commons.threadpool.ThreadPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric for the log, which goes to the Android log
@RunWith(RobolectricTestRunner.class)
public class BufferedInputStreamTest {

	private static final ThreadPool POOL = new DefaultThreadPool(2);

	private static class PooledInputStream extends BufferedInputStream {
		PooledInputStream(InputStream source, int bufferSize, int maxBuffers) {
			super(source, bufferSize, maxBuffers);
		}

		protected ThreadPool getThreadPool() {
			return POOL;
		}
	}

	/**
	 * Each byte holds its index modulo 256, so data read at the wrong offset shows up in the array
	 * comparison.
	 */
	private static byte[] bytes(int length) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) i;
		}
		return data;
	}

	@Test(timeout = 10000)
	public void readsTheSourceAheadOneBufferAtATime() throws IOException {
		byte[] data = bytes(1000);
		BufferedInputStream in = new PooledInputStream(new ByteArrayInputStream(data), 512, 2);
		byte[] read = new byte[1000];

		// A read returns at most one buffer's contents: 512 of the 1000 asked for, then the
		// remaining 488, then -1 at the end.
		assertEquals(512, in.read(read, 0, 1000));
		assertEquals(488, in.read(read, 512, 1000));
		assertEquals(-1, in.read(read, 0, 1000));
		assertArrayEquals(data, read);
		assertEquals(1000, in.getBytesReadByTarget());
	}

	@Test(timeout = 10000)
	public void closeStopsTheReaderWaitingForAnEmptyBuffer() throws Exception {
		final boolean[] sourceClosed = new boolean[1];
		InputStream source = new ByteArrayInputStream(bytes(3000)) {
			public void close() {
				sourceClosed[0] = true;
			}
		};
		BufferedInputStream in = new PooledInputStream(source, 512, 2);
		byte[] read = new byte[100];
		assertEquals(100, in.read(read, 0, 100));
		// Waits until both 512-byte buffers are filled. The first still holds unread bytes after
		// the 100 taken, so neither is free and the reader is left waiting.
		while (in.getBytesReadFromSource() < 1024) {
			Thread.sleep(10);
		}

		in.close();

		assertTrue(sourceClosed[0]);
		Thread.sleep(100);
		// After close and a pause the count is still 1024, so nothing more was read from the
		// source.
		assertEquals(1024, in.getBytesReadFromSource());
		assertArrayEquals(Arrays.copyOf(bytes(3000), 100), read);
		try {
			// Reading after close must throw an IOException.
			in.read();
			fail();
		} catch (IOException expected) {
		}
	}
}
