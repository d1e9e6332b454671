/*
 * A multipart part whose body stays in the file at the given path. getSize reads the file's
 * length, and write reopens the file and streams the requested byte range in reads of up to 4096
 * bytes, so the whole body is never held in memory.
 */
package org.obtebex.mobile.net.multipart;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file part whose body is read from the file while it is written, not held in memory.
 */
public class LargeFilePart extends Part {

	private static final long serialVersionUID = 1L;

	private static final int BUFFER_SIZE = 4096;

	private final String path;

	/**
	 * @param type the file's content type, e.g. "image/png".
	 */
	public LargeFilePart(String name, String path, String type) {
		// Passes no data and no encoding to Part, and takes the file name from the last element of
		// the path.
		super(name, new File(path).getName(), type, null, null);
		this.path = path;
	}

	public int getSize() {
		// Read from the file on each call, so the size follows the file's current length.
		return (int) new File(path).length();
	}

	public void write(StreamWriter writer, int offset, int length) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			file.seek(offset);
			byte[] buffer = new byte[BUFFER_SIZE];
			int left = length;
			while (left > 0) {
				int read = file.read(buffer, 0, Math.min(left, buffer.length));
				if (read == -1) {
					throw new IOException("File shorter than expected: " + path);
				}
				// An array of exactly read bytes is made because StreamWriter.write takes a whole
				// array, with no offset or length.
				byte[] piece = new byte[read];
				System.arraycopy(buffer, 0, piece, 0, read);
				writer.write(piece);
				left -= read;
			}
		} finally {
			file.close();
		}
	}
}
