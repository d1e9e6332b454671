/*
 * Runs the Files helpers against a JUnit temporary folder. Resource and asset copies are compared
 * byte for byte with their source files in the module tree. Directory creation, file writing and
 * recursive deletion are also checked. The source files are read by paths relative to the working
 * directory, so the tests expect to run from the module root.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rx30.chwemployeerx.R;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads a whole file into memory by path, for the byte comparisons.
	 */
	private static byte[] read(String path) throws Exception {
		return java.nio.file.Files.readAllBytes(Paths.get(path));
	}

	@Test
	public void writesResourcesAndAssetsOverAFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String path = new File(folder.getRoot(), "out").getPath();
		Files.writeResource(context, path, R.raw.beep);
		assertArrayEquals(read("src/main/res/raw/beep.wav"), read(path));
		// The asset is written to the same path as the resource, and the result must equal the
		// asset exactly, so the earlier content is replaced, not appended to.
		Files.writeAsset(context, path, "stores.xml");
		assertArrayEquals(read("src/main/assets/stores.xml"), read(path));
	}

	@Test
	public void makesChecksAndDeletesDirectories() throws Exception {
		String dir = new File(folder.getRoot(), "a/b").getPath();
		assertTrue(Files.mkdirs(dir));
		// The second call answers false because the directory already exists.
		assertFalse(Files.mkdirs(dir));
		Files.write(dir + "/f", new byte[1]);
		// Deleting "a" while it still holds "b" and a file shows that delete removes a non-empty
		// tree.
		Files.delete(new File(folder.getRoot(), "a").getPath());
		assertFalse(Files.exists(new File(folder.getRoot(), "a").getPath()));
	}
}
