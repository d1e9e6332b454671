/*
 * Styles text components: the delineator hands this descriptor to the platform to measure each
 * character and the text height, and the font is a FontDescriptor the platform created.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * Text drawn in a font and a colour (ARGB).
 */
public class TextualComponentDescriptor extends ComponentDescriptor {

	private final FontDescriptor fontDescriptor;
	private final int color;

	public TextualComponentDescriptor(int horizontalAlignment, int verticalAlignment,
			double blockIndentation, double inlineIndentation, FontDescriptor fontDescriptor, int color) {
		super(horizontalAlignment, verticalAlignment, blockIndentation, inlineIndentation);
		this.fontDescriptor = fontDescriptor;
		this.color = color;
	}

	public FontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	public int getColor() {
		return color;
	}
}
