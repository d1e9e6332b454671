/*
 * Adds the size that line building needs for non-text components: the width may depend on the
 * line's available width, the height does not, and a line is as tall as its tallest component.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * A component drawn as a box of its own size, in pixels.
 */
public abstract class GraphicalComponentDescriptor extends ComponentDescriptor {

	protected GraphicalComponentDescriptor(int horizontalAlignment, int verticalAlignment,
			double blockIndentation, double inlineIndentation) {
		super(horizontalAlignment, verticalAlignment, blockIndentation, inlineIndentation);
	}

	public abstract int getWidth(int availableWidth);

	public abstract int getHeight();
}
