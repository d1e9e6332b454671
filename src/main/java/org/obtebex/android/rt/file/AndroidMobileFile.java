/*
 * Implements the platform file operations directly on java.io.File and its streams. Writes go
 * through openOutputStream, which turns overwrite into FileOutputStream's append flag, and then
 * through write, which always closes the stream. The encrypted variant wraps that same stream in a
 * CipherOutputStream. Directory creation, wildcard listing and storage queries on Environment
 * complete the set.
 */
package org.obtebex.android.rt.file;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.obtebex.mobile.rt.file.MobileFile;
import org.obtebex.mobile.util.text.Text;

/**
 * MobileFile on Android, over java.io.File: a path is a file system path. Writing without
 * overwrite appends to the file. A missing file opens as a null stream.
 */
public class AndroidMobileFile extends MobileFile {

	public boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public boolean fileExists(String path) {
		return new File(path).exists();
	}

	public void ensureDirectoryExists(String path) throws IOException {
		ensureDirectoriesExist(path, false);
	}

	public void ensureParentDirectoriesExist(String fileName) throws IOException {
		ensureDirectoriesExist(fileName, true);
	}

	public void writeFile(String path, byte[] data) throws IOException {
		// Defaults to overwrite, so an existing file is truncated before writing.
		writeFile(path, data, true);
	}

	public void writeFile(String path, byte[] data, boolean overwrite) throws IOException {
		write(openOutputStream(path, overwrite), data);
	}

	private static void write(OutputStream out, byte[] data) throws IOException {
		try {
			out.write(data);
		} finally {
			// Closing even when the write throws releases the file handle; for a
			// CipherOutputStream, close also writes the final padded block.
			out.close();
		}
	}

	public boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public long retrieveFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * @return the time, or 0 if the file does not exist
	 */
	public long getLastModified(String path) {
		try {
			return getLastModifiedUncaught(path);
		} catch (IOException e) {
			return 0;
		}
	}

	public long getLastModifiedUncaught(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		return file.lastModified();
	}

	/**
	 * @return the file's stream, or null if the file does not exist
	 */
	public InputStream openInputStream(String name) throws IOException {
		File file = new File(name);
		return file.exists() ? new FileInputStream(file) : null;
	}

	public OutputStream openOutputStream(String name) throws IOException {
		return openOutputStream(name, true);
	}

	public OutputStream openOutputStream(String name, boolean overwrite) throws IOException {
		// append is the inverse of overwrite: with overwrite false, new bytes go after the
		// existing ones; a missing file is created either way.
		return new FileOutputStream(name, !overwrite);
	}

	public void ensureDirectoriesExist(String name, boolean lastIsFile) throws IOException {
		// With lastIsFile the directory is the path's parent, e.g. "a/b/c.txt" gives "a/b"; a bare
		// file name has no parent, so nothing is created.
		File directory = lastIsFile ? new File(name).getParentFile() : new File(name);
		// mkdirs also creates missing ancestors; an existing directory is left alone, and a
		// failure to create one becomes an IOException.
		if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Unable to create directory " + directory);
		}
	}

	public List listFiles(String fileSystemRoot, String filter) throws IOException {
		Vector fileNames = new Vector();
		addFilesFrom(fileSystemRoot, filter, fileNames);
		return fileNames;
	}

	public boolean canRead(String path) {
		return new File(path).canRead();
	}

	public boolean canWrite(String path) {
		return new File(path).canWrite();
	}

	/**
	 * The filter is a name in which "*" stands for any characters, e.g. "*pdf"; null takes every
	 * file.
	 */
	public void addFilesFrom(String path, String filter, Vector fileNames) {
		String[] names = new File(path).list();
		// list gives null when the path is not a directory or cannot be read, and then nothing is
		// added.
		if (names == null) {
			return;
		}
		// The filter is quoted literally with \Q...\E, and each "*" closes the quote, inserts .*
		// and reopens it, e.g. "*pdf" becomes \Q\E.*\Qpdf\E; because matches needs the whole name
		// to fit, this takes names ending in pdf.
		String pattern = filter == null ? null : ("\\Q" + filter + "\\E").replace("*", "\\E.*\\Q");
		for (int i = 0; i < names.length; i++) {
			if (pattern == null || names[i].matches(pattern)) {
				// Only bare names are added, not full paths; subdirectories are listed alongside
				// files and are not descended into.
				fileNames.addElement(names[i]);
			}
		}
	}

	public void writeControlledFile(String filePath, byte[] data, boolean overwrite, String iv, byte[] accessKey, String algorithm) throws IOException {
		write(openControlledOutputStream(filePath, overwrite, iv, accessKey, algorithm), data);
	}

	/**
	 * Encrypts with the javax.crypto transformation algorithm, e.g. "AES/CBC/PKCS5Padding"; the key
	 * is for the cipher named before the first "/", and the iv is the UTF-8 bytes of the string.
	 */
	public OutputStream openControlledOutputStream(String filePath, boolean overwrite, String iv, byte[] accessKey, String algorithm) throws IOException {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(algorithm);
			// A bad key length or IV size fails here as a GeneralSecurityException, before the
			// output stream is opened, so the file is left untouched.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(accessKey, Text.substringBefore(algorithm, "/")), new IvParameterSpec(iv.getBytes("UTF-8")));
		} catch (GeneralSecurityException e) {
			throw new IOException("Unable to encrypt with " + algorithm, e);
		}
		return new CipherOutputStream(openOutputStream(filePath, overwrite), cipher);
	}

	public boolean isDeviceMemoryPresent() {
		return Environment.getDataDirectory().exists();
	}

	public boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return true while the SD card is shared with a computer over USB
	 */
	public boolean isMassStorageModeEnabled() {
		return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
	}

	public long getSpaceTotal(String path) {
		return new File(path).getTotalSpace();
	}

	public long getSpaceAvailable(String path) {
		// Usable space counts only what this process may write, which can be less than the free
		// space.
		return new File(path).getUsableSpace();
	}

}
