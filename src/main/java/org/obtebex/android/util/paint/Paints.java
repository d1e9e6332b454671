/*
 * Measures text with a SafePaint for line breaking: one width per character, and a line height
 * taken from the font metrics.
 */
package org.obtebex.android.util.paint;

import android.graphics.Paint;

/**
 * Text measurement with a {@link SafePaint}.
 */
public class Paints {

	/**
	 * @return one width per character of the text
	 */
	public static float[] getCharacterWidths(SafePaint paint, CharSequence text) {
		float[] widths = new float[text.length()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = paint.measureText(text, i, i + 1);
		}
		return widths;
	}

	/**
	 * @return the height of a line of text, from the paint's font metrics
	 */
	public static int getTextHeight(SafePaint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Ascent is negative, so with ascent -12 and descent 3 the height is 15; leading is not
		// counted.
		return metrics.descent - metrics.ascent;
	}
}
