/*
 * Tests MobileGraphics anchor arithmetic and its drawing onto an Android Canvas under Robolectric,
 * whose shadow canvas records each draw call so the test can read back the rectangle, its colour
 * and the text positions.
 */
package org.obtebex.mobile.rt.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class MobileGraphicsTest {

	@Test
	public void anchorsTurnAnAnchoredPointIntoTheTopLeftCorner() {
		// The anchor says which point of the box x names, and the result is the left edge: centred
		// at 100 with width 40 gives 100 - 40/2 = 80, right-anchored gives 100 - 40 = 60.
		assertEquals(80, MobileGraphics.computeAdjustedX(100, 40, MobileGraphics.HCENTER | MobileGraphics.TOP));
		assertEquals(60, MobileGraphics.computeAdjustedX(100, 40, MobileGraphics.RIGHT));
		// With HCENTER and RIGHT together, centring wins: 100 - 41/2 = 100 - 20 = 80 by integer
		// division.
		assertEquals(80, MobileGraphics.computeAdjustedX(100, 41, MobileGraphics.HCENTER | MobileGraphics.RIGHT));
		// LEFT with RIGHT leaves x as it is, and so does no anchor at all.
		assertEquals(100, MobileGraphics.computeAdjustedX(100, 40, MobileGraphics.LEFT | MobileGraphics.RIGHT));
		assertEquals(100, MobileGraphics.computeAdjustedX(100, 40, 0));
		// Vertically, centred at 50 with height 20 gives 40; BOTTOM gives 50 - 20 = 30, and a
		// horizontal flag beside it is ignored.
		assertEquals(40, MobileGraphics.computeAdjustedY(50, 20, MobileGraphics.VCENTER | MobileGraphics.BOTTOM));
		assertEquals(30, MobileGraphics.computeAdjustedY(50, 20, MobileGraphics.BOTTOM | MobileGraphics.RIGHT));
		// TOP with BOTTOM, and BASELINE with BOTTOM, both leave y unchanged.
		assertEquals(50, MobileGraphics.computeAdjustedY(50, 20, MobileGraphics.TOP | MobileGraphics.BOTTOM));
		assertEquals(50, MobileGraphics.computeAdjustedY(50, 20, MobileGraphics.BASELINE | MobileGraphics.BOTTOM));
	}

	@Test
	public void drawsOnTheCanvasAtTheAnchor() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		MobileGraphics graphics = MobileGraphics.instance();
		// The colour is given without alpha, yet the recorded paint is fully opaque, 0xFF00FF00.
		graphics.setColor(canvas, 0x00FF00);
		graphics.fillRect(canvas, 1, 2, 10, 20);
		graphics.drawString(canvas, "abcdef", 50, 40, MobileGraphics.HCENTER | MobileGraphics.BOTTOM);
		graphics.drawString(canvas, "abcdef", 50, 40, MobileGraphics.TOP);
		graphics.drawString(canvas, "abcdef", 50, 40, MobileGraphics.RIGHT | MobileGraphics.BASELINE);

		ShadowCanvas drawn = Shadows.shadowOf(canvas);
		assertEquals(0xFF00FF00, drawn.getDrawnRect(0).paint.getColor());
		// fillRect takes a width and height; the recorded rect runs from (1,2) to (1+10, 2+20).
		assertEquals(new RectF(1, 2, 11, 22), drawn.getDrawnRect(0).rect);
		Paint paint = drawn.getDrawnTextEvent(0).paint;
		int width = (int) paint.measureText("abcdef");
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Text is drawn at its baseline, so a bottom anchor lifts y by the descent, and centring
		// moves x left by half the measured width.
		assertText(drawn.getDrawnTextEvent(0), 50 - width / 2, 40 - metrics.descent);
		// A top anchor moves the baseline down by the ascent, which Android reports as negative,
		// so 40 - ascent lies below 40.
		assertText(drawn.getDrawnTextEvent(1), 50, 40 - metrics.ascent);
		// BASELINE keeps y as given, and RIGHT moves x left by the full width.
		assertText(drawn.getDrawnTextEvent(2), 50 - width, 40);
	}

	private static void assertText(ShadowCanvas.TextHistoryEvent text, int x, int y) {
		assertEquals(x, (int) text.x);
		assertEquals(y, (int) text.y);
	}
}
