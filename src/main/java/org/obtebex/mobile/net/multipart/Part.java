/*
 * Describes one multipart/form-data part and keeps its body as bytes in memory. A writer takes the
 * body through getSize and write, one range at a time, and subclasses such as LargeFilePart
 * replace those two methods to read the body from elsewhere.
 */
package org.obtebex.mobile.net.multipart;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * One part of a multipart/form-data body: its name, optional file name, content type and
 * transfer encoding, and its body.
 */
public class Part implements Persistable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String fileName;
	private final String type;
	private final String encoding;
	private final byte[] data;

	/**
	 * A form field: the value is the body, in UTF-8.
	 */
	public Part(String name, String value) {
		// A form field has no file name, type or encoding, and a null value throws
		// NullPointerException in toBytes.
		this(name, null, null, null, toBytes(value));
	}

	protected Part(String name, String fileName, String type, String encoding, byte[] data) {
		this.name = name;
		this.fileName = fileName;
		this.type = type;
		this.encoding = encoding;
		this.data = data;
	}

	private static byte[] toBytes(String value) {
		try {
			return value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; it
			// turns the checked exception into an unchecked one.
			throw new IllegalStateException(e.toString());
		}
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public String getType() {
		return type;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * @return the number of bytes in the body.
	 */
	public int getSize() {
		return data.length;
	}

	/**
	 * Writes the body's bytes from offset to offset + length.
	 */
	public void write(StreamWriter writer, int offset, int length) throws IOException {
		// The range must lie inside the body, or arraycopy throws IndexOutOfBoundsException; for
		// example, offset 8 with length 4 on a 10-byte body throws.
		byte[] slice = new byte[length];
		System.arraycopy(data, offset, slice, 0, length);
		writer.write(slice);
	}
}
