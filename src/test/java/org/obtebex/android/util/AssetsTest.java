/*
 * Checks Assets against the source tree. toByteArray must return exactly the bytes of
 * src/main/assets/stores.xml. openFd must open a packaged resource path whose descriptor reads
 * back beep.wav byte for byte.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	@Test
	public void readsAnAssetAndOpensAFileDescriptorInThePackage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/stores.xml")), Assets.toByteArray(context, "stores.xml"));
		AssetFileDescriptor fd = Assets.openFd(context, "res/raw/beep.wav");
		// Reads exactly getLength bytes; readFully throws if the stream ends early.
		byte[] bytes = new byte[(int) fd.getLength()];
		new DataInputStream(fd.createInputStream()).readFully(bytes);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/beep.wav")), bytes);
	}
}
