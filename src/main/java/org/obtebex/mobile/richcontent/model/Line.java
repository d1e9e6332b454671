/*
 * An immutable record of one laid-out line, kept in the line list of a
 * RichContentDisplayInformation.
 */
package org.obtebex.mobile.richcontent.model;

/**
 * One laid-out line: its components (indexes in the content, both inclusive), its characters
 * (content-wide offsets, the end exclusive), its width and height in pixels, and whether it ended
 * by wrapping rather than by a line break or the end of the content.
 */
public class Line {

	private final int startingComponentIndex;
	/**
	 * Inclusive, so a line holding only component 3 has 3 as both its starting and its ending
	 * index.
	 */
	private final int endingComponentIndex;
	private final int startingOffset;
	/**
	 * Exclusive, so the line has endingOffset minus startingOffset characters; for example, 12 - 5
	 * gives 7.
	 */
	private final int endingOffset;
	private final int width;
	private final int height;
	/**
	 * False for a line ended by a line break or by the end of the content.
	 */
	private final boolean wrapped;

	public Line(int startingComponentIndex, int endingComponentIndex, int startingOffset,
			int endingOffset, int width, int height, boolean wrapped) {
		this.startingComponentIndex = startingComponentIndex;
		this.endingComponentIndex = endingComponentIndex;
		this.startingOffset = startingOffset;
		this.endingOffset = endingOffset;
		this.width = width;
		this.height = height;
		this.wrapped = wrapped;
	}

	public int getStartingComponentIndex() {
		return startingComponentIndex;
	}

	public int getEndingComponentIndex() {
		return endingComponentIndex;
	}

	public int getStartingOffset() {
		return startingOffset;
	}

	public int getEndingOffset() {
		return endingOffset;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isWrapped() {
		return wrapped;
	}
}
