/*
 * Keeps the FontAttributes it was built from, so platform code can read family, style and size
 * back from any font.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * A font; the platform's subclass makes it drawable.
 */
public abstract class FontDescriptor {

	private final FontAttributes fontAttributes;

	protected FontDescriptor(FontAttributes fontAttributes) {
		this.fontAttributes = fontAttributes;
	}

	public FontAttributes getFontAttributes() {
		return fontAttributes;
	}
}
