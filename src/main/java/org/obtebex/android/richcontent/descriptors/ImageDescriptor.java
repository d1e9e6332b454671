/*
 * Supplies the base descriptor's image width and height by decoding the file from getFilename into
 * an Android bitmap.
 */
package org.obtebex.android.richcontent.descriptors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.obtebex.mobile.richcontent.model.descriptor.AbstractImageDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.ImageAttributes;

public class ImageDescriptor extends AbstractImageDescriptor {

	public ImageDescriptor( ImageAttributes attributes ) {
		super( attributes );
	}
	
	public Bitmap getBitmap() {
		return BitmapFactory.decodeFile( getFilename() );
	}

	@Override
	protected int getImageWidth() {
		// Decodes the file anew on each call; a file that can't be decoded gives null, reported as
		// 0.
		Bitmap bitmap = getBitmap();
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	@Override
	protected int getImageHeight() {
		Bitmap bitmap = getBitmap();
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
