/*
 * Tests Readers.read, which fills a buffer, or a slice of it given by offset and length, from a
 * Reader and returns the number of chars read, or -1 once the stream is exhausted.
 */
package org.obtebex.mobile.util.text;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class ReadersTest {

	@Test
	public void fillsTheBufferUntilEndOfStream() throws Exception {
		StringReader reader = new StringReader("hello");
		char[] buffer = new char[3];
		assertEquals(3, Readers.read(reader, buffer));
		assertEquals("hel", new String(buffer));
		// Only two chars remain, so the count is 2 and the rest of the buffer keeps its old
		// contents.
		assertEquals(2, Readers.read(reader, buffer));
		assertEquals("lo", new String(buffer, 0, 2));
		assertEquals(-1, Readers.read(reader, buffer));
	}

	@Test
	public void anOffsetReadsLengthCharsThenEndsWithMinusOne() throws Exception {
		StringReader reader = new StringReader("abcd");
		char[] buffer = new char[6];
		// Offset 2 and length 3 fill buffer[2] to buffer[4] only.
		assertEquals(3, Readers.read(reader, buffer, 2, 3));
		assertEquals("abc", new String(buffer, 2, 3));
		assertEquals(1, Readers.read(reader, buffer, 2, 3));
		assertEquals('d', buffer[2]);
		assertEquals(-1, Readers.read(reader, buffer, 2, 3));
	}
}
