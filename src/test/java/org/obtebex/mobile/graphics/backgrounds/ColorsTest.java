/*
 * Checks how Colors packs channels into ints, shades colours and parses colour strings.
 */
package org.obtebex.mobile.graphics.backgrounds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorsTest {

	@Test
	public void packsAndUnpacksChannels() {
		assertEquals(0xFF8000, Colors.getColorFromRGB(255, 128, 0));
		assertEquals(0x80FF0000, Colors.getColorFromARGB(0x80, 255, 0, 0));
		assertEquals(0x34, Colors.getRed(0x12345678));
		assertEquals(0xFF, Colors.getAlpha(0xFF000000));
	}

	@Test
	public void adjustsColours() {
		// Darkening by 0.2 scales each channel by 0.8: 200 becomes 160 (A0), 100 becomes 80 (50)
		// and 50 becomes 40 (28), and the alpha byte is not kept.
		assertEquals(0xA05028, Colors.darkenColor(0xFFC86432, 0.2));
		// Brightening by 0.5 raises 100 to 150 (0x96) in each channel; the next line shows that
		// channels already at 255 stay capped there.
		assertEquals(0x969696, Colors.brightenColor(0x646464, 0.5));
		assertEquals(0xFFFFFF, Colors.brightenColor(0xFFFFFF, 0.1));
		// 50 percent of 255 is 127.5, cut down to 127.
		assertEquals(127, Colors.opacity(50));
	}

	@Test
	public void parsesEachForm() {
		assertEquals(0xFF0000, Colors.parseColor(" rgb(255, 0, 0) "));
		assertEquals(0x00FF00, Colors.parseColor("#00FF00"));
		assertEquals(0xFF000000, Colors.parseColor("#FF000000"));
		// A bare decimal string is taken as the integer value itself.
		assertEquals(255, Colors.parseColor("255"));
	}
}
