/*
 * Checks Bitmaps' decode and scale helpers, including null input, and the arithmetic that fits an
 * image into a bounding box while keeping its aspect ratio.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapsTest {

	@Test
	public void decodesSafelyAndScalesKeepingTheAspectRatio() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// An 800x600 PNG fitted into a 400x400 box is limited by width: a factor of 0.5 gives
		// 400x300.
		Bitmap scaled = Bitmaps.createScaledBitmap(Bitmaps.safeDecodeByteArray(png.toByteArray()), 400, 400);
		assertEquals(400, scaled.getWidth());
		assertEquals(300, scaled.getHeight());
		assertNull(Bitmaps.safeDecodeByteArray(null));
		assertNull(Bitmaps.createScaledBitmap(null, 400, 400));
	}

	@Test
	public void scaledDimensionsFitWideAndTallImages() {
		assertArrayEquals(new int[] {400, 300}, Bitmaps.getScaledDimensions(800, 600, 400, 400));
		// A tall 300x900 image is limited by height: a factor of 400/900 gives a width of 133.3,
		// returned as 133.
		assertArrayEquals(new int[] {133, 400}, Bitmaps.getScaledDimensions(300, 900, 400, 400));
	}
}
