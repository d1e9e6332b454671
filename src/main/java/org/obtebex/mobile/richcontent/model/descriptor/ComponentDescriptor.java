/*
 * Holds the placement shared by all component descriptors: two alignment codes and two indentation
 * fractions, fixed at construction and read when lines are built.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * How a component is placed on its line. Horizontal alignment: 0 left, 1 centre, 2 right.
 * Vertical alignment: 3 top, 4 centre, 5 bottom. Indentations are fractions of the available
 * width (see ComponentDescriptors.getComponentXPositionAfterIndentation).
 */
public abstract class ComponentDescriptor {

	private final int horizontalAlignment;
	private final int verticalAlignment;
	/**
	 * A fraction, not pixels: 0.25 on a 300-pixel width means the component starts no further left
	 * than x = 75.
	 */
	private final double blockIndentation;
	/**
	 * Also a fraction, added after the block position; 0.1 on 300 pixels moves the component 30
	 * pixels to the right.
	 */
	private final double inlineIndentation;

	protected ComponentDescriptor(int horizontalAlignment, int verticalAlignment,
			double blockIndentation, double inlineIndentation) {
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		this.blockIndentation = blockIndentation;
		this.inlineIndentation = inlineIndentation;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public double getBlockIndentation() {
		return blockIndentation;
	}

	public double getInlineIndentation() {
		return inlineIndentation;
	}
}
