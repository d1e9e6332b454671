/*
 * Base for platform images: the size comes from the subclass's getImageWidth and getImageHeight,
 * and the filename from the ImageAttributes given at construction.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * An image from a file, at its own pixel size, left-aligned and at the bottom of its line. The
 * platform reads the size from the file.
 */
public abstract class AbstractImageDescriptor extends GraphicalComponentDescriptor {

	private final ImageAttributes attributes;

	protected AbstractImageDescriptor(ImageAttributes attributes) {
		super(0, 5, 0.0, 0.0);
		this.attributes = attributes;
	}

	protected String getFilename() {
		return attributes.getFilename();
	}

	protected abstract int getImageWidth();

	protected abstract int getImageHeight();

	/**
	 * Ignores the available width, so an image wider than the line keeps its size and is placed on
	 * a line of its own, where it overhangs.
	 */
	public int getWidth(int availableWidth) {
		return getImageWidth();
	}

	public int getHeight() {
		return getImageHeight();
	}
}
