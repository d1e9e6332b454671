/*
 * Maps J2ME-style drawing calls onto an Android Canvas. The caller passes only the Canvas, so each
 * Canvas is looked up in a weak map to find its Paint, which is created black on first use. Every
 * draw takes its colour, font and dash effect from that Paint, and sets the Paint's style to
 * STROKE for outlines or FILL for solids just before drawing. Anchored positions go through
 * computeAdjustedX and computeAdjustedY, while clipping and translation live in the Canvas's own
 * save stack and matrix.
 */
package org.obtebex.android.rt.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.Map;
import java.util.WeakHashMap;

import org.obtebex.android.exception.NotImplementedException;
import org.obtebex.mobile.graphics.XYPoint;
import org.obtebex.mobile.rt.graphics.MobileGraphics;
import org.obtebex.mobile.util.MobileUtil;

/**
 * MobileGraphics on Android: the raw graphics object is a Canvas, images are Bitmaps and fonts
 * Typefaces. A Canvas keeps no colour, font or stroke style, so each Canvas is given a Paint that
 * holds them, as a J2ME Graphics does; colours are RGB, always opaque.
 */
public class AndroidMobileGraphics extends MobileGraphics {

	// Canvas -> its Paint
	private final Map paints = new WeakHashMap();

	private static Canvas canvas(Object rawGraphics) {
		return (Canvas) rawGraphics;
	}

	private Paint paint(Object rawGraphics) {
		// WeakHashMap is not thread-safe, so lookups and insertions share the map's lock; weak
		// keys let a Paint go once its Canvas is no longer referenced.
		synchronized (paints) {
			Paint paint = (Paint) paints.get(rawGraphics);
			if (paint == null) {
				paint = new Paint();
				// Starts black so that a Canvas drawn on before any setColor matches J2ME's
				// initial colour.
				paint.setColor(Color.BLACK);
				paints.put(rawGraphics, paint);
			}
			return paint;
		}
	}

	private Paint paint(Object rawGraphics, Paint.Style style) {
		Paint paint = paint(rawGraphics);
		// The style is shared state of the Paint, so each draw must set it; otherwise an outline
		// drawn after a fill would use FILL.
		paint.setStyle(style);
		return paint;
	}

	/**
	 * A Canvas cannot read back its own pixels.
	 */
	public void copyArea(Object rawGraphics, int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor, XYPoint bounds) {
		throw new NotImplementedException();
	}

	/**
	 * Angles are in degrees counter-clockwise from three o'clock, as in J2ME.
	 */
	public void drawArc(Object rawGraphics, int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Angles are negated because Canvas measures clockwise: J2ME start 0 and arc 90 sweep up
		// to twelve o'clock, which Canvas draws as start 0, sweep -90. useCenter false draws only
		// the curve.
		canvas(rawGraphics).drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, false, paint(rawGraphics, Paint.Style.STROKE));
	}

	public void drawChar(Object rawGraphics, char character, int x, int y, int anchor) {
		drawString(rawGraphics, String.valueOf(character), x, y, anchor);
	}

	public void drawChars(Object rawGraphics, char[] data, int offset, int length, int x, int y, int anchor) {
		drawString(rawGraphics, new String(data, offset, length), x, y, anchor);
	}

	public void drawImage(Object rawGraphics, Object img, int x, int y, int anchor) {
		Bitmap bitmap = (Bitmap) img;
		// A null Paint ignores the current colour and style; the anchor is resolved against the
		// bitmap's own size.
		canvas(rawGraphics).drawBitmap(bitmap, computeAdjustedX(x, bitmap.getWidth(), anchor), computeAdjustedY(y, bitmap.getHeight(), anchor), null);
	}

	public void drawLine(Object rawGraphics, int x1, int y1, int x2, int y2) {
		canvas(rawGraphics).drawLine(x1, y1, x2, y2, paint(rawGraphics, Paint.Style.STROKE));
	}

	public void drawRGB(Object rawGraphics, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		// processAlpha is passed as hasAlpha; when it is false, the pixels are drawn opaque.
		canvas(rawGraphics).drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
	}

	public void drawRect(Object rawGraphics, int x, int y, int width, int height) {
		canvas(rawGraphics).drawRect(x, y, x + width, y + height, paint(rawGraphics, Paint.Style.STROKE));
	}

	/**
	 * Only the transform 0 (none) is drawn; the rotations and mirrors are not implemented.
	 */
	public void drawRegion(Object rawGraphics, Object src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if (transform != 0) {
			throw new NotImplementedException();
		}
		int left = computeAdjustedX(x_dest, width, anchor);
		int top = computeAdjustedY(y_dest, height, anchor);
		// Source and destination rectangles are the same size, so the region is copied unscaled;
		// the anchor is resolved against the region's size, not the whole bitmap's.
		canvas(rawGraphics).drawBitmap((Bitmap) src, new Rect(x_src, y_src, x_src + width, y_src + height), new Rect(left, top, left + width, top + height), null);
	}

	public void drawRoundRect(Object rawGraphics, int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// J2ME gives the full diameters of the corner ellipse while Canvas takes radii, hence the
		// halving: arcWidth 10 becomes a radius of 5.
		canvas(rawGraphics).drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint(rawGraphics, Paint.Style.STROKE));
	}

	/**
	 * A Canvas draws text on its baseline: with BASELINE in the anchor y is the baseline, otherwise
	 * the anchor places the text's top, from its ascent to its descent.
	 */
	public void drawString(Object rawGraphics, String str, int x, int y, int anchor) {
		Paint paint = paint(rawGraphics, Paint.Style.FILL);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// The measured width is truncated to whole pixels before anchoring, so HCENTER or RIGHT
		// can be off by less than a pixel.
		int left = computeAdjustedX(x, (int) paint.measureText(str), anchor);
		// Without BASELINE, the text block is descent minus ascent high (ascent is negative), and
		// subtracting ascent moves from its top down to the baseline: with ascent -12 and descent
		// 3 the height is 15, and a top placed at 20 gives a baseline of 32.
		int baseline = MobileUtil.isSet(BASELINE, anchor) ? y : computeAdjustedY(y, metrics.descent - metrics.ascent, anchor) - metrics.ascent;
		canvas(rawGraphics).drawText(str, left, baseline, paint);
	}

	/**
	 * Draws as many leading characters as fit in maxWidth.
	 */
	public void drawString(Object rawGraphics, String str, int x, int y, int anchor, int maxWidth) {
		// breakText measuring forwards counts the leading characters whose width in the current
		// font stays within maxWidth.
		int count = paint(rawGraphics).breakText(str, true, maxWidth, null);
		drawString(rawGraphics, str.substring(0, count), x, y, anchor);
	}

	public void drawSubstring(Object rawGraphics, String str, int offset, int len, int x, int y, int anchor) {
		drawString(rawGraphics, str.substring(offset, offset + len), x, y, anchor);
	}

	public boolean equals(Object rawGraphics, Object obj) {
		return rawGraphics.equals(obj);
	}

	public void fillArc(Object rawGraphics, int x, int y, int width, int height, int startAngle, int arcAngle) {
		// useCenter true closes the sweep through the centre, giving a pie slice as J2ME fillArc
		// does.
		canvas(rawGraphics).drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint(rawGraphics, Paint.Style.FILL));
	}

	public void fillRect(Object rawGraphics, int x, int y, int width, int height) {
		canvas(rawGraphics).drawRect(x, y, x + width, y + height, paint(rawGraphics, Paint.Style.FILL));
	}

	public void fillRoundRect(Object rawGraphics, int x, int y, int width, int height, int arcWidth, int arcHeight) {
		canvas(rawGraphics).drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint(rawGraphics, Paint.Style.FILL));
	}

	public void fillTriangle(Object rawGraphics, int x1, int y1, int x2, int y2, int x3, int y3) {
		Path triangle = new Path();
		triangle.moveTo(x1, y1);
		triangle.lineTo(x2, y2);
		triangle.lineTo(x3, y3);
		triangle.close();
		canvas(rawGraphics).drawPath(triangle, paint(rawGraphics, Paint.Style.FILL));
	}

	public int getBlueComponent(Object rawGraphics) {
		return Color.blue(paint(rawGraphics).getColor());
	}

	public int getClipHeight(Object rawGraphics) {
		return canvas(rawGraphics).getClipBounds().height();
	}

	public int getClipWidth(Object rawGraphics) {
		return canvas(rawGraphics).getClipBounds().width();
	}

	public int getClipX(Object rawGraphics) {
		return canvas(rawGraphics).getClipBounds().left;
	}

	public int getClipY(Object rawGraphics) {
		return canvas(rawGraphics).getClipBounds().top;
	}

	public int getColor(Object rawGraphics) {
		// The mask drops the alpha byte that setColor forces to FF, e.g. 0x123456 is stored as
		// 0xFF123456 and read back as 0x123456.
		return paint(rawGraphics).getColor() & 0xFFFFFF;
	}

	public Object getFont(Object rawGraphics) {
		return paint(rawGraphics).getTypeface();
	}

	/**
	 * @return the mean of the colour's red, green and blue
	 */
	public int getGrayScale(Object rawGraphics) {
		return (getRedComponent(rawGraphics) + getGreenComponent(rawGraphics) + getBlueComponent(rawGraphics)) / 3;
	}

	public int getGreenComponent(Object rawGraphics) {
		return Color.green(paint(rawGraphics).getColor());
	}

	public int getRedComponent(Object rawGraphics) {
		return Color.red(paint(rawGraphics).getColor());
	}

	public int getStrokeStyle(Object rawGraphics) {
		// Any path effect counts as DOTTED, since setStrokeStyle sets one only for DOTTED.
		return paint(rawGraphics).getPathEffect() == null ? SOLID : DOTTED;
	}

	public int getTranslateX(Object rawGraphics) {
		return (int) getTranslation(rawGraphics)[Matrix.MTRANS_X];
	}

	public int getTranslateY(Object rawGraphics) {
		return (int) getTranslation(rawGraphics)[Matrix.MTRANS_Y];
	}

	private static float[] getTranslation(Object rawGraphics) {
		float[] values = new float[9];
		canvas(rawGraphics).getMatrix().getValues(values);
		return values;
	}

	public int hashCode(Object rawGraphics) {
		return rawGraphics.hashCode();
	}

	/**
	 * Restores the clip that the matching pushContext saved.
	 */
	public void popContext(Object rawGraphics, int x, int y, int width, int height) {
		canvas(rawGraphics).restore();
	}

	/**
	 * Saves the Canvas and clips it to the given area, until popContext.
	 */
	public void pushContext(Object rawGraphics, int x, int y, int width, int height) {
		// save comes before clipRect so that restore in popContext brings back the earlier clip;
		// clipRect intersects with the current clip, so nested contexts only narrow it.
		canvas(rawGraphics).save();
		canvas(rawGraphics).clipRect(x, y, x + width, y + height);
	}

	public void setColor(Object rawGraphics, int rgb) {
		// Alpha is forced to FF so that 24-bit J2ME colours draw opaque.
		paint(rawGraphics).setColor(0xFF000000 | rgb);
	}

	public void setColor(Object rawGraphics, int red, int green, int blue) {
		paint(rawGraphics).setColor(Color.rgb(red, green, blue));
	}

	public void setFont(Object rawGraphics, Object font) {
		paint(rawGraphics).setTypeface((Typeface) font);
	}

	public void setGrayScale(Object rawGraphics, int value) {
		setColor(rawGraphics, value, value, value);
	}

	public void setStrokeStyle(Object rawGraphics, int style) {
		// DOTTED is drawn as dashes one pixel on and one pixel off; any other style clears the
		// effect, which reads back as SOLID.
		paint(rawGraphics).setPathEffect(style == DOTTED ? new DashPathEffect(new float[] { 1, 1 }, 0) : null);
	}

	public String toString(Object rawGraphics) {
		return rawGraphics.toString();
	}

	public void translate(Object rawGraphics, int x, int y) {
		// The translation accumulates in the Canvas matrix, which Canvas save and restore also
		// cover.
		canvas(rawGraphics).translate(x, y);
	}

}
