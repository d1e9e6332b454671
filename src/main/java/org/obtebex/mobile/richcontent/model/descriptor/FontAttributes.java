/*
 * Immutable values from which the platform builds a FontDescriptor; they are fixed at construction
 * and passed through unchanged.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * What a font descriptor is made from: the family name, the style (0 plain, 1 bold, 2 italic,
 * 3 bold italic) and the size in pixels.
 */
public class FontAttributes {

	private final String family;
	private final int style;
	private final int size;

	public FontAttributes(String family, int style, int size) {
		this.family = family;
		this.style = style;
		this.size = size;
	}

	public String getFamily() {
		return family;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}
}
