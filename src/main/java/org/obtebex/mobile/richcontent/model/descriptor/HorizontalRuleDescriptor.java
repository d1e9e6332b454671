/*
 * Holds the thickness and colour and reports a width equal to whatever width it is offered.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * A rule across the whole available width, of the given height (its thickness) and colour (ARGB).
 */
public class HorizontalRuleDescriptor extends GraphicalComponentDescriptor {

	private final int height;
	private final int color;

	public HorizontalRuleDescriptor(int horizontalAlignment, int verticalAlignment,
			double blockIndentation, double inlineIndentation, int height, int color) {
		super(horizontalAlignment, verticalAlignment, blockIndentation, inlineIndentation);
		this.height = height;
		this.color = color;
	}

	/**
	 * Filling the available width means the rule cannot fit beside anything with width already on
	 * a line, so the delineator closes that line and gives the rule its own.
	 */
	public int getWidth(int availableWidth) {
		return availableWidth;
	}

	public int getHeight() {
		return height;
	}

	public int getColor() {
		return color;
	}
}
