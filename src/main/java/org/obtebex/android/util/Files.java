package org.obtebex.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obtebex.mobile.exception.WrappedRuntimeException;
import org.obtebex.mobile.util.io.IOUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the platform-neutral Files, so its static helpers are reachable through this class as
 * well.
 */
public class Files extends org.obtebex.mobile.util.io.Files {

	private static final Logger logger = LoggerFactory.getLogger(Files.class);
	
	/** 
	 * Writes a file to disk
	 * 
	 * @param path The path of the file to be written
	 * @param bytes The file data
	 */
	public static void write(String path, byte[] bytes){
		// Creates or truncates the file. The parent directory must already exist, or the
		// resulting IOException is rethrown unchecked.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(bytes);
		} catch (IOException e) {
			String error = "An error occurred while writing the data to the following path: " + path;
			logger.error(error, e);
			throw new WrappedRuntimeException(error, e);
		}
	}
	
	/**
	 * Writes a resource file to disk
	 * 
	 * @param context The current {@link Context}
	 * @param path The path to write the resource
	 * @param resourceId The resource ID
	 */
	public static void writeResource(Context context, String path, int resourceId){
		try {
			// The whole resource is loaded into memory before it is written.
			byte[] bytes = ResourceUtility.instance().getResourceAsByteArray(context, resourceId);
			write(path, bytes);
		} catch (IOException e) {
			throw new WrappedRuntimeException("An error occurred while retrieving resource with id " + resourceId, e);
		}
	}
	
	/**
	 * Writes an asset file to disk
	 * 
	 * @param context The current {@link Context}
	 * @param path The path to write the asset
	 * @param assetPath The path of the asset
	 */
	public static void writeAsset(Context context, String path, String assetPath){
		try {
			// The write overload wraps its own errors, so this catch reports only a failure to
			// open the asset.
			InputStream in = context.getAssets().open(assetPath);
			write(path, in);
		} catch (IOException e) {
			throw new WrappedRuntimeException("An error occurred while retrieving asset for path: " + assetPath, e);
		}
	}
	
	/**
	 * Writes an input stream to disk
	 * 
	 * @param path The path to write the file
	 * @param inputstream The stream to read from
	 */
	public static void write(String path, InputStream inputstream){
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Writes into a file created or truncated at path.
			IOUtility.pipeStreams(inputstream, out);
			out.close();
		} catch (IOException e) {
			throw new WrappedRuntimeException("An error occurred while writing the InputStream to the following path: " + path, e);
		}
	}
	
	/**
	 * Checks if a file exists at the given path
	 * 
	 * @param path The path of the file to check
	 * @return true if a file exists at the specified path
	 */
	public static boolean exists(String path){
		return new File(path).exists();
	}
	
	/**
	 * Deletes the file at the given path. If this file represents a 
	 * directory, this method will recursively delete all files and 
	 * directories located at this path.
	 * 
	 * @param path The path of the file to be deleted
	 */
	public static void delete(String path){
		delete(new File(path));
	}
	
	public static void delete(File file){
		if(file.exists()){
			if(file.isDirectory()){
				// Children go first because File.delete cannot remove a non-empty directory.
				for(File child : file.listFiles()){
					delete(child);
				}
			}
			file.delete();
		}
	}
	
	/**
	 * Creates the directory at the specified path if it does not already exist.
	 * 
	 * @param path The path of the directory to create
	 * @return true if the directory does not already exist and was successfully created
	 */
	public static boolean mkdirs(String path){
		return mkdirs(new File(path));
	}
	
	public static boolean mkdirs(File dir){
		// Returns false when anything, even a plain file, already exists at the path. mkdirs also
		// creates missing parents.
		return dir.exists() ? false : dir.mkdirs();
	}
}
