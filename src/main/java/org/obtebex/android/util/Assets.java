package org.obtebex.android.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

import org.obtebex.mobile.exception.WrappedRuntimeException;
import org.obtebex.mobile.util.io.IOUtility;

/**
 * A utility class for the {@link AssetManager}.
 * 
 */
public class Assets {

	/**
	 * Obtain an {@link AssetFileDescriptor} for the specified input file.
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static AssetFileDescriptor openFd(Context context, String path){
		AssetFileDescriptor fd;
		try {
			// Opens with openNonAssetFd rather than AssetManager.openFd. An IOException is
			// rethrown unchecked, with the path in the message.
			fd = getAssetManager(context).openNonAssetFd(path);
		} catch (IOException e) {
			throw new WrappedRuntimeException("An error occurred while getting the AssetFileDescriptor for path: " + path, e);
		}
		
		return fd;
	}

	/**
	 * Simple method for retrieving the {@link AssetManager}.
	 * 
	 * @param context
	 * @return
	 */
	private static AssetManager getAssetManager(Context context) {
		return context.getAssets();
	}
	
	/**
	 * Convert the specified file to a byte array.
	 * 
	 * @param context
	 * @param path file path
	 * @return
	 */
	public static byte[] toByteArray(Context context, String path) {
		try {
			// The path is relative to the assets directory. The whole asset is read into memory,
			// and an IOException is rethrown unchecked.
			return IOUtility.getInputStreamAsByteArray(getAssetManager(context).open(path));
		} catch (IOException e) {
			throw new WrappedRuntimeException("An error occurred while getting the asset byte array for path: " + path, e);
		}
	}

}
