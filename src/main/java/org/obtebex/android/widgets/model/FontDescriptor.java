/*
 * Adapts the shared font descriptor to Android by building a Typeface from its family and style on
 * every getTypeface call; PaintFactory calls it once per text descriptor.
 */
package org.obtebex.android.widgets.model;

import android.graphics.Typeface;

import org.obtebex.mobile.richcontent.model.descriptor.FontAttributes;

/**
 * A font as an Android {@link Typeface}.
 */
public class FontDescriptor extends org.obtebex.mobile.richcontent.model.descriptor.FontDescriptor {

	public FontDescriptor(FontAttributes fontAttributes) {
		super(fontAttributes);
	}

	public Typeface getTypeface() {
		return Typeface.create(getFontAttributes().getFamily(), getFontAttributes().getStyle());
	}
}
