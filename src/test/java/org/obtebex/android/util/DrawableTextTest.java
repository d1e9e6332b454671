/*
 * Exercises DrawableText's per-character measurement and substrings, and Canvases.safeDrawText.
 * The first test checks that the total width equals the sum of the character widths, and that a
 * subset copies the matching slice of widths. The second uses a canvas subclass that records each
 * drawText call as text@x. This lets the x position of every drawn piece be compared with the
 * summed widths before it.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.util.paint.SafePaint;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableTextTest {

	@Test
	public void measuresTextAndItsSubsetsAndSpaces() {
		DrawableText text = new DrawableText("hello world", new SafePaint());
		float[] widths = text.getCharacterWidths();
		assertEquals(11, widths.length);
		float sum = 0;
		for (float width : widths) {
			sum += width;
		}
		// The 0.001 tolerance absorbs float rounding in the summation.
		assertEquals(sum, text.getWidth(), 0.001);
		assertTrue(text.getHeight() > 0);
		// The end index is exclusive: 2 to 5 of "hello world" takes characters 2, 3 and 4, which
		// are "llo".
		DrawableText subset = text.getSubset(2, 5);
		assertEquals("llo", subset.getText());
		assertArrayEquals(Arrays.copyOfRange(widths, 2, 5), subset.getCharacterWidths(), 0);
		assertEquals("world", text.getSubset(6).getText());
		assertEquals(Arrays.asList(5), text.getSpaceIndexes());
	}

	@Test
	public void canvasesDrawsTextSkippingTabsAndLineBreaks() {
		final StringBuilder drawn = new StringBuilder();
		Canvas canvas = new Canvas() {
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				drawn.append(text.subSequence(start, end)).append('@').append((int) x).append(' ');
			}
		};
		SafePaint paint = new SafePaint();
		DrawableText text = new DrawableText("a\tb\nc", paint);
		float[] widths = text.getCharacterWidths();
		Canvases.safeDrawText(canvas, text, 0, 10, paint);
		// The tab and the newline are never drawn but still advance x by their own width. So b
		// starts after a and the tab (widths 0 and 1), and c starts after the first four
		// characters.
		assertEquals("a@0 b@" + (int) (widths[0] + widths[1]) + " c@" + (int) (widths[0] + widths[1] + widths[2] + widths[3]) + " ", drawn.toString());
	}
}
