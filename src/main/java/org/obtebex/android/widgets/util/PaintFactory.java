/*
 * Caches one anti-aliased SafePaint per text descriptor, keyed by the descriptor's equals and
 * hashCode, and sets it from the descriptor's Android font typeface, font size and colour.
 */
package org.obtebex.android.widgets.util;

import java.util.Hashtable;

import org.obtebex.android.util.paint.SafePaint;
import org.obtebex.android.widgets.model.FontDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentDescriptor;

/**
 * Makes the paint for a text descriptor's font, size and colour, once per descriptor.
 */
public class PaintFactory {

	private final Hashtable<TextualComponentDescriptor, SafePaint> paints =
		new Hashtable<TextualComponentDescriptor, SafePaint>();

	public SafePaint getPaint(TextualComponentDescriptor descriptor) {
		SafePaint paint = paints.get(descriptor);
		if (paint == null) {
			// The font descriptor must be the Android FontDescriptor subclass, or this cast throws
			// ClassCastException.
			FontDescriptor font = (FontDescriptor) descriptor.getFontDescriptor();
			paint = new SafePaint();
			paint.setAntiAlias(true);
			paint.setTypeface(font.getTypeface());
			paint.setTextSize(font.getFontAttributes().getSize());
			paint.setColor(descriptor.getColor());
			paints.put(descriptor, paint);
		}
		return paint;
	}
}
