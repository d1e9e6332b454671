package org.obtebex.mobile.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

import org.apache.commons.collections.buffer.UnboundedFifoBuffer;
import org.apache.commons.threadpool.ThreadPool;
import org.obtebex.mobile.rt.system.MobileNetwork;
import org.obtebex.mobile.util.io.IOUtility;

/**
 * Buffers input from an InputStream source and then allows a target
 * InputStream to read from the buffer.
 */
public abstract class BufferedInputStream extends InputStream implements Runnable {

	/** The logger instance. */
	private static final Logger log = Logger.getLogger(BufferedInputStream.class);

	private static final int defaultBuffers = 1;

	private int bufferSize;
	private final int maxBuffers;

	private boolean sourceEnded;

	private Buffer currentBuffer;
	private int currentBufferOffset;
	private int buffersCreated;

	private int bytesReadByTarget, bytesReadFromSource;

	/** The number of initial buffers to read before reading begins. */
	private int initialBuffersRequired = defaultBuffers;

	private final UnboundedFifoBuffer filledBuffers;
	private final UnboundedFifoBuffer emptyBuffers;

	/** The wrapped input stream that supplies the data to this stream */
	private InputStream delegate;

	private final Object delegateLock = new Object();
	private final Object readLock = new Object();
	private final Object writeLock = new Object();

	/** Temp variable for single byte reading */
	private final byte[] singleByte = new byte[1];

	private boolean closed;

	/**
	 * Creates a new BufferedInputStream wrapping a given input stream and
	 * reading into a buffer of a given size. Starts a separate thread that
	 * reads from the input stream and writes to it's internal buffer and allows
	 * itself to be read from by another input stream (probably given outside of
	 * this class).
	 * 
	 * @param delegateIn
	 *            input stream to delegate actualy reads to.
	 * @param bufferSize
	 *            number of bytes in the internal buffer
	 * @param maxBuffers
	 *            number of internal buffers
	 * 
	 */
	public BufferedInputStream(InputStream delegateIn, int bufferSize, int maxBuffers) {
		filledBuffers = new UnboundedFifoBuffer(maxBuffers);
		emptyBuffers = new UnboundedFifoBuffer(maxBuffers);

		this.bufferSize = bufferSize;
		this.maxBuffers = maxBuffers;
		delegate = delegateIn;

		// getThreadPool() is called from this superclass constructor, so an override must not
		// depend on subclass fields, which are not yet assigned here. The reader thread may start
		// before the subclass constructor finishes.
		ThreadPool pool = getThreadPool();
		pool.invokeLater(this);
	}

	protected abstract ThreadPool getThreadPool();

	/**
	 * Reads from the wrapped child input stream into internal buffers.
	 */
	public void run() {

		Buffer buffer = null;
		int dataOffset;

		while (!sourceEnded && !closed) {

			// Get an empty buffer to write to

			synchronized (writeLock) {
				// Get an empty buffer
				if (emptyBuffers.size() == 0) {
					// Buffers are created lazily, up to maxBuffers. If maxBuffers is zero or less,
					// none is ever created, and this thread waits until close().
					if (buffersCreated < maxBuffers) {
						buffer = createBuffer(buffersCreated);
						buffersCreated++;
					} else {
						// Out of buffers, wait for an empty one
						while (emptyBuffers.size() == 0 && !sourceEnded && !closed) {
							try {
								if (log.isDebugEnabled()) {
									log.debug("Waiting to write to " + null);
								}
								// wait() releases writeLock. The thread wakes when read() returns
								// an emptied buffer or close() runs, then rechecks the loop
								// condition.
								writeLock.wait();
							} catch (InterruptedException e) {
								log.error("Thread interrupted while trying to fill " + null);
							}
						}
						if (sourceEnded || closed) {
							return;
						}

						buffer = (Buffer) emptyBuffers.remove();
					}
				} else {
					buffer = (Buffer) emptyBuffers.remove();
				}
				if (sourceEnded || closed) {
					return;
				}

				// Prepare for reading. A buffer is acquired, initialize the offset
				dataOffset = 0;
			}

			// Read into that buffer, cycle until either an end-of-stream or the buffer is full.
			// This is done outside the above write-sync block so that the reader
			// can return buffers to the emptyBuffers list while we're blocked on the delegate.

			boolean endOfStream = false;
			// This keeps reading until the buffer is full or the source ends, so every published
			// buffer except the last is full. A read of zero bytes just loops again.
			do {
				int readCount;

				if (log.isDebugEnabled()) {
					log.debug("Reading bytes " + dataOffset + " to " + bufferSize + " into " + buffer);
				}

				try {
					// Read from the child input stream
					synchronized (delegateLock) {
						// The check and the delegate read share delegateLock with close(). So once
						// closed is set, no new delegate read starts. close() in turn blocks until
						// a delegate read already in progress returns.
						if (sourceEnded || closed) {
							return;
						}
						readCount = delegate.read(buffer.data, dataOffset, bufferSize - dataOffset);
					}

					if (log.isDebugEnabled()) {
						log.debug("Read " + readCount + " into buffer.");
					}

					if (readCount >= 0) {
						dataOffset += readCount;
						bytesReadFromSource += readCount;
					} else {
						if (log.isDebugEnabled()) {
							log.debug("End of child input stream at " + bytesReadFromSource);
						}
					}
				} catch (Throwable t) {
					if (log.isDebugEnabled()) {
						log.debug("Network signal levels: \n" + MobileNetwork.instance().getNetworkSignalDebugString());
					}

					// Any failure in the source closes this stream. That wakes waiting readers,
					// and later read() calls throw IOException.
					IOUtility.safeClose(this);
					if (log.isDebugEnabled()) {
						log.debug("Exception hit during delegate stream read after input stream is closed.  Read " + bytesReadFromSource
								+ " so far.  Message:" + t.getMessage(), t);
					}
					return;
				}

				endOfStream = endOfStream || readCount < 0;

			} while (!endOfStream && dataOffset < bufferSize);

			if (log.isDebugEnabled()) {
				log.debug("Read " + dataOffset + " bytes into " + buffer);
			}

			// Make buffer available for reading

			if (sourceEnded || closed) {
				return;
			}

			// The length is set before publishing under readLock, so a reader never sees a queued
			// buffer with a stale length.
			buffer.length = dataOffset;
			synchronized (readLock) {
				filledBuffers.add(buffer);
				// sourceEnded is set in the same critical section as the final add. The reader
				// therefore sees the end only after the last buffer is queued. That last buffer
				// may have length 0.
				if (endOfStream) {
					sourceEnded = true;
				}
				readLock.notifyAll();
			}
		}
	}

	private Buffer createBuffer(int num) {
		Buffer buffer = new Buffer(String.valueOf(num));
		if (log.isDebugEnabled()) {
			log.debug("Created" + buffer);
		}
		return buffer;
	}

	/**
	 * Reads the next byte.
	 * 
	 * @return the next byte.
	 * @throws IOException
	 */
	public int read() throws IOException {
		int ret;
		ret = read(singleByte, 0, 1);
		if (ret > 0) {
			// Masking maps a negative byte to 0..255, so it cannot be mistaken for the -1 end
			// marker. For example, byte -1 becomes 255.
			ret = (singleByte[0] & 255);
		}
		return ret;
	}

	/**
	 * Reads data from the buffer. Blocks on the read until either there is
	 * data to be read or the end of the stream has been reached.
	 * 
	 * @param buffer
	 *            target byte array to fill
	 * @param offset
	 *            array offset to start copying into
	 * @param theDataLength
	 *            number of bytes to copy into the buffer
	 * @return number of bytes actually read.
	 */
	public int read(byte[] buffer, int offset, int theDataLength) throws IOException {
		int bytesToRead, bytesLeftInBuffer, totalBytesRead;

		if (closed) {
			if (log.isDebugEnabled()) {
				log.debug("Read called on closed InuputStream.");
			}
			throw new IOException("InputStream is already closed.");
		}

		try {
			if (currentBuffer == null) {
				synchronized (readLock) {
					if (filledBuffers.size() == 0 && (sourceEnded || closed)) {
						return -1;
					}

					// This waits until initialBuffersRequired buffers are filled, unless the
					// source ends or the stream closes first.
					while (filledBuffers.size() < initialBuffersRequired && !sourceEnded && !closed) {
						try {
							if (log.isDebugEnabled()) {
								log.debug("Waiting to read from buffer");
							}
							readLock.wait();
						} catch (InterruptedException e) {
							log.error("Thread interrupted while trying to read buffer");
						}
					}
					// The priming threshold applies to one wait only. Later waits need just one
					// filled buffer.
					if (initialBuffersRequired != defaultBuffers) {
						log.info("Setting buffers required to: " + defaultBuffers);
						initialBuffersRequired = defaultBuffers;
					}
					if (filledBuffers.size() > 0) {
						currentBuffer = (Buffer) filledBuffers.remove();
						currentBufferOffset = 0;
					}
				}
			}

			// Copy bytes from the current buffer into the supplied buffer
			if (!closed && currentBuffer != null && (currentBuffer.length > 0 || !sourceEnded)) {
				bytesLeftInBuffer = currentBuffer.length;
				bytesToRead = theDataLength;
				totalBytesRead = 0;
				// A call copies only from the current buffer and never spans buffers. It copies
				// the smaller of the request and the remaining bytes. For example, with length
				// 512, offset 500 and a request of 100, it copies 12.
				int bufferIndex = currentBufferOffset;

				for (int i = 0; i < bytesToRead && bufferIndex < bytesLeftInBuffer; i++, bufferIndex++, totalBytesRead++) {
					buffer[offset + i] = currentBuffer.data[bufferIndex];
				}
				currentBufferOffset += totalBytesRead;

				bytesReadByTarget += totalBytesRead;

				// An exhausted buffer is marked empty with -1, handed back to the writer and the
				// writer is woken. The next read() takes a new filled buffer.
				if (currentBufferOffset >= currentBuffer.length) {
					currentBuffer.length = -1;
					synchronized (writeLock) {
						emptyBuffers.add(currentBuffer);
						writeLock.notifyAll();
					}
					currentBuffer = null;
				}
			} else {
				// -1 is returned when the stream is closed, no buffer is available, or the final
				// buffer is empty at end of source.
				totalBytesRead = -1;
				if (log.isDebugEnabled()) {
					log.debug("read all bytes:" + bytesReadByTarget);
				}
			}
			return totalBytesRead;
		} catch (Throwable e) {
			log.error("Error reading from BufferedInputStream after reading " + currentBufferOffset + " bytes.", e);
			if (e instanceof IOException) {
				throw (IOException) e;
			}
			throw new IOException("Error reading from BufferedInputStream. Caused by " + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 * Close this wrapped input stream and the backing delegate input stream.
	 * Use this method instead of closing the delegate directly.
	 */
	public void close() throws IOException {
		super.close();

		// Only the first call closes the delegate and wakes both waiting threads so they can see
		// closed and exit.
		if (!closed) {
			// Close the input stream.
			synchronized (delegateLock) {
				if (log.isDebugEnabled()) {
					log.debug("Closing buffered input stream.");
				}
				closed = true;
				IOUtility.safeClose(delegate);
			}
			// Notify blocked threads
			synchronized (readLock) {
				readLock.notifyAll();
			}
			synchronized (writeLock) {
				writeLock.notifyAll();
			}
		}
	}

	/**
	 * Set the number of initial buffers to read before returning from a read
	 * call.
	 * 
	 * @param initialBuffersRequired
	 *            the number of buffers before beginning reading to the target
	 *            input stream.
	 */
	public final void setInitialBuffersRequired(int initialBuffersRequired) {
		// The value must be at least 1. It takes effect at the next wait for a buffer.
		if (initialBuffersRequired < defaultBuffers) {
			throw new IllegalArgumentException("there must be at least one initial buffer");
		} else {
			log.info("Setting initial buffers required to: " + initialBuffersRequired);
			this.initialBuffersRequired = initialBuffersRequired;
		}
	}

	/**
	 * Accessor for the number of bytes read from this input stream by the
	 * target input stream supplied by clients. If this number is less than
	 * {@link BufferedInputStream#getBytesReadFromSource}, then the buffers
	 * full threads are blocking waiting for the client to read.
	 */
	public final int getBytesReadByTarget() {
		return bytesReadByTarget;
	}

	/**
	 * Accessor for the number of bytes read from the source of this input
	 * stream. Usually the difference between
	 * {@link BufferedInputStream#getBytesReadByTarget} and the source input
	 * stream provided is just the number of bytes in the current buffer.
	 */
	public final int getBytesReadFromSource() {
		return bytesReadFromSource;
	}

	/**
	 * Simple data holder class that holds the bytes for a single read unit of
	 * data.
	 */
	private class Buffer {

		/** The number of bytes in this buffer. */
		private int length = -1;

		/** The underlying byte data. */
		private byte[] data = new byte[bufferSize];

		private String name;

		/** Constructor. */
		public Buffer(String name) {
			this.name = name;
		}

		// Log adapter friendly display.
		public String toString() {
			return "Buffer[" + name + "]";
		}

	}

}
