package org.obtebex.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility for {@link Bitmap} assistance.
 * 
 */
public class Bitmaps {
	
	private final static Logger logger = LoggerFactory.getLogger( Bitmaps.class );

	/**
	 * A safe decode utility that will catch any OOM's or other exceptions.
	 * 
	 * @param imageData
	 * @return
	 */
	public static Bitmap safeDecodeByteArray(byte[] imageData){
		// Returns null for null input, for data the decoder cannot read, or when any Throwable,
		// including OutOfMemoryError, is caught and logged.
		Bitmap image = null;
		try {
			if (imageData != null) image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		} catch (Throwable e) {
			logger.error( "Error decoding bitmap", e );
		}
		return image;
	}
	
	/**
	 * A scaled image.  Is a small variation from the {@link Bitmap#createScaledBitmap(Bitmap, int, int, boolean)} 
	 * function, where the maximum dimensions are passed in and the aspect ratio is kept.
	 * 
	 * @param originalImage The original image.
	 * @param destWidth
	 * @param destHeight
	 * @return A scaled image to use.
	 */
	public static Bitmap createScaledBitmap(Bitmap originalImage, int destWidth, int destHeight){
		
		Bitmap scaledImage;
		if (originalImage == null) {
			scaledImage = null;
		} else {
			int originalWidth = originalImage.getWidth();
			int originalHeight = originalImage.getHeight();
			
			int[] partialScaledDimensions = getScaledDimensions(originalWidth, originalHeight, destWidth, destHeight);
			
			// Filtering off gives nearest-neighbour scaling with no smoothing.
			scaledImage = Bitmap.createScaledBitmap(originalImage, partialScaledDimensions[0], partialScaledDimensions[1], false);
		}
		return scaledImage;
	}
	
	/**
	 * Get the scaled dimensions.
	 * 
	 * @param originalWidth
	 * @param originalHeight
	 * @param destWidth
	 * @param destHeight
	 * @return
	 */
	public static int[] getScaledDimensions(int originalWidth, int originalHeight, int destWidth, int destHeight) {
		
		// Fits the size inside destWidth x destHeight while keeping the aspect ratio, and only
		// ever shrinks. For example 800x600 into 400x400 becomes 400x300, and 300x900 becomes
		// 133x400.
		int partialScaledWidth = originalWidth;
		int partialScaledHeight = originalHeight;
		
		// If the original image is too large, scale it down.
		if (originalWidth > destWidth){
			double ratio = (double)destWidth / (double)originalWidth;
			partialScaledWidth = (int)(originalWidth * ratio);
			partialScaledHeight = (int)(originalHeight * ratio);
		}
		
		// If the original(or already partially) scaled image is too tall, scale it down.
		if (partialScaledHeight > destHeight){
			// This second pass scales both sides again so the ratio survives. The int casts
			// truncate, so a side can end up a pixel short.
			double ratio = (double)destHeight / (double)partialScaledHeight;
			partialScaledWidth = (int)(partialScaledWidth * ratio);
			partialScaledHeight = (int)(partialScaledHeight * ratio);		
		}
		return new int[]{partialScaledWidth, partialScaledHeight};
	}
}
