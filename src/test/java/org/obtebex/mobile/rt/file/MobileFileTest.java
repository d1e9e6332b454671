/*
 * Tests that MobileFile reads back what it wrote, including making missing parent folders and
 * appending, and that it reads absent files as null; each test gets its own temporary folder.
 */
package org.obtebex.mobile.rt.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsAWholeFileAsUtf8() throws Exception {
		String path = new File(folder.getRoot(), "a/b/note.txt").getPath();
		MobileFile files = MobileFile.instance();
		// Folders a and b do not exist yet in the fresh temporary folder, and the write needs
		// them.
		files.ensureParentDirectoriesExist(path);
		files.writeFile(path, "caf\u00e9".getBytes("UTF-8"));
		// With false, the second write adds to the file rather than replacing it, as the combined
		// text shows.
		files.writeFile(path, "!".getBytes("UTF-8"), false);

		// é takes two bytes in UTF-8, so reading with the wrong charset would garble it.
		assertEquals("caf\u00e9!", files.getFileAsString(path));
	}

	@Test
	public void readsAMissingFileAsNull() throws Exception {
		String path = new File(folder.getRoot(), "missing.txt").getPath();

		assertNull(MobileFile.instance().getFileAsByteArray(path));
		assertNull(MobileFile.instance().getFileAsString(path));
	}
}
