/*
 * Covers Text's character counting, index search and first-letter case changes.
 */
package org.obtebex.android.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.CharBuffer;
import java.util.Arrays;

import org.junit.Test;

public class TextTest {

	@Test
	public void countsFindsAndRecasesCharacters() {
		CharBuffer buffer = CharBuffer.wrap("aXbXc");
		// Position 2 leaves "bXc" remaining, so a count of 1 shows counting starts at the buffer's
		// position, not at its start.
		buffer.position(2);
		assertEquals(1, Text.countOccurrences(buffer, 'X'));
		assertEquals(Arrays.asList(1, 3), Text.getCharacterIndexes("a b c", ' '));
		assertEquals("Abc", Text.firstLetterToUpperCase("abc"));
		assertEquals("aBC", Text.firstLetterToLowerCase("ABC"));
		// Empty input gives null, not an empty string.
		assertNull(Text.firstLetterToUpperCase(""));
		assertTrue(Text.isNull(new StringBuilder()));
	}
}
