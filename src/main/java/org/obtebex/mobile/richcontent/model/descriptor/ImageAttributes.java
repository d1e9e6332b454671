/*
 * Carries one image path, from which the platform's factory makes an AbstractImageDescriptor that
 * reads it back as its filename.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * What an image descriptor is made from: the path of the image file.
 */
public class ImageAttributes {

	private final String filename;

	public ImageAttributes(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
