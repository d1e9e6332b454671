/*
 * Loads bundled asset files whole into byte arrays through the AssetManager of the Context stored
 * by setContext, which must run first. A missing asset fails with the IOException from open.
 */
package org.obtebex.android.rt.system;

import android.content.Context;

import java.io.IOException;

import org.obtebex.mobile.rt.system.MobileResources;
import org.obtebex.mobile.util.io.IOUtility;

/**
 * MobileResources on Android: the resources are the application's assets. The application sets
 * the Context with setContext when it starts.
 */
public class AndroidMobileResources extends MobileResources {

	private static Context context;

	public static void setContext(Context context) {
		AndroidMobileResources.context = context;
	}

	/**
	 * @param name the asset's path in the assets directory, e.g. "beep.wav"
	 */
	public byte[] getResourceAsBytes(String name) throws IOException {
		// The whole asset is held in memory, so a large asset costs its full size.
		return IOUtility.getInputStreamAsByteArray(context.getAssets().open(name));
	}

}
