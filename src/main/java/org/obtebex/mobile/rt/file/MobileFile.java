package org.obtebex.mobile.rt.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import java.util.List;

import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.io.IOUtility;

/**
 * Abstract class wrapper for platform file access.
 * The platform implementations can inherit the common functions and access them similarly
 */
public abstract class MobileFile
{

    /**
     * Single point of truth for getting access to configured file services; will delegate value instantiated
     * at runtime when first accessed.
     */
    private static MobileFile sharedInstance;
    /**
     * Platform path roots; HOME_USER_PATH is built from DEVICE_STORE_ROOT, giving
     * "store/home/user/". Each value ends in "/" so a file name can be appended directly.
     */
    public static final String DEVICE_STORE_ROOT = "store/";
    public static final String HOME_USER_PATH    = DEVICE_STORE_ROOT + "home/user/";
    public static final String SD_CARD_PATH      = "SDCard/";

    /**
     * Gets the shared instance of Mobile File; the default implementation will be instantiated at runtime based on the platform.
     * @return shared instance of Mobile File
     */
    public static MobileFile instance()
    {
        // The instance is created on the first call only, and later calls return that same object.
        if( sharedInstance == null )
        {

            try
            {
                // The configured class must be a MobileFile subclass. Any failure here, including
                // a failed cast, is caught below and leaves sharedInstance null, so the next call
                // tries again.
                sharedInstance = (MobileFile) SingletonClassNames.MOBILE_FILE.newInstance();
            }
            catch( Throwable t )
            {
                // The stack trace is printed here because the RuntimeException below carries only
                // the message, not the cause.
                t.printStackTrace();
                throw new RuntimeException(t.getMessage());
            }
        }
        
        return sharedInstance;
    }

	/**
	 * Answers if the specified file for the path is a directory or not
	 * @param path the path to be used for the file in question
     * @return true if the specified path is a directory, otherwise false
	 */
	public abstract boolean isDirectory(String path);
	
	/**
	 * Answers if the specified file for the path exists
	 * @param path the path to be used for the file in question
     * @return true if the file exists, otherwise false
	 */
	public abstract boolean fileExists(String path);

	/**
	 * Verifies and if necessary creates a directory on the file system.
	 * @param path
     * @throws java.io.IOException
	 */
	public abstract void ensureDirectoryExists(String path) throws IOException;
	
	/**
	 * Ensures that the parent directories in the heirarchy for the file exist
	 * @param fileName
     * @throws java.io.IOException 
	 */
	public abstract void ensureParentDirectoriesExist(String fileName) throws IOException;

    /**
     * Writes data to a file
     * @param path the path to the file to write to
     * @param data the data that should be written to the file
     * @throws java.io.IOException if an error occurs while getting the output stream or writing to it
     */
    public abstract void writeFile(String path, byte[] data) throws IOException;

    /**
     * Writes data to a file
     * @param path the path to the file to write to
     * @param data the data that should be written to the file
     * @param overwrite the overwrite rule
     * @throws java.io.IOException
     */
    public abstract void writeFile(String path, byte[] data, boolean overwrite) throws IOException;

    /**
     * Reads the whole file into memory. Returns null, not an empty array, when openInputStream
     * gives no stream. The stream is closed on every path.
     */
    public byte[] getFileAsByteArray(String fileName) throws IOException
    {
        InputStream in = null;
        try
        {
            in = openInputStream(fileName);

            // How a missing file is reported is up to the subclass; a null stream is passed on to
            // the caller as a null result.
            if(in == null)
            {
                return null;
            }
            else
            {
                return IOUtility.getInputStreamAsByteArray(in);
            }
        }
        finally
        {
            // This is reached with a null stream when nothing was opened, and also after an
            // exception from openInputStream or the read.
            IOUtility.safeClose(in);
        }
    }

    /**
     * Obtains file as a UTF-8 String
     * @param fileName
     * @return the UTF-8 based String representation of the file name provided
     * @throws java.io.IOException
     */
    public String getFileAsString(String fileName) throws IOException
    {
        // A null from getFileAsByteArray stays null; it is not turned into an empty string.
        byte[] fileAsBytes = getFileAsByteArray(fileName);
        // Always decoded as UTF-8, whatever the platform default is. An empty file gives "" rather
        // than null.
        return (fileAsBytes == null) ? null : new String(fileAsBytes, "UTF-8");
    }


    /* *******************************   Abstract Methods  **********************************************/

    /**
     * Deletes a file from the file system
     * @param path the path of the file in question
     * @return true if the file is found and successfully deleted, otherwise false
     */
    public abstract boolean deleteFile(String path);

    /**
     * Retrieve the File size for a file provided a file path
     * @param path the path to the file in question
     * @return the retrieved file size
     */
    public abstract long retrieveFileSize(String path);

    /**
     * Get the last modified time stamp of a file from the file system
     * @param path the path to the file in question
     * @return the time in milliseconds
     */
    public abstract long getLastModified(String path);

    /**
     * Get the last modified time stamp of a file from the file system; No exception handling
     * @param path the path to the file in question
     * @return the time in milliseconds
     */
    public abstract long getLastModifiedUncaught(String path) throws IOException;

    /**
     * Returns an input stream that will read from the file
     * @param name the name of the file
     * @return an InputStream responsible for reading from the file
     * @throws java.io.IOException if an error occurs when opening the stream
     */
    public abstract InputStream openInputStream(String name) throws IOException;

    /**
     * Returns an output stream that will write to the file
     * @param name the name of the file
     * @return an OutputStream responsible for writing to the file
     * @throws java.io.IOException if an error occurs when opening the stream
     */
    public abstract OutputStream openOutputStream(String name) throws IOException;

    /**
     * Returns an output stream that will write to the file
     * @param name the name of the file
     * @param overwrite the overwrite rule
     * @return an OutputStream responsible for writing to the file
     * @throws java.io.IOException if an error occurs when opening the stream
     */
    public abstract OutputStream openOutputStream(String name, boolean overwrite) throws IOException;

    /**
     * Ensures the existence or lack thereof of all directories in the path heirarchy for a given String representation of a path to a file.
     * @param name the String representation of a file path
     * @param lastIsFile specifies whether or not the last entry in the path should be considered a file
     * @throws java.io.IOException
     */
    public abstract void ensureDirectoriesExist(String name, boolean lastIsFile) throws IOException;

    /**
     * Returns a list of file names for the given file system root.
     * @param fileSystemRoot the root file system path
     * @param filter the filter parameter
     * @return a list of file names
     */
    public abstract List listFiles(String fileSystemRoot, String filter) throws IOException;

    /**
     * Evaluates and returns whether a file is readable
     * @param path the file system URL for a given path to test file operation access
     * @return true if readable
     */
    public abstract boolean canRead(String path);

    /**
     * Evaluates and returns whether a path is writable
     * @param path the file system URL for a given path to test file operation access
     * @return true if writable
     */
    public abstract boolean canWrite(String path);

    /**
     * Appends a file name for each available file within a given path directory.
     * @param path the path to search
     * @param filter a simple filter, i.e. "*pdf"
     * @param fileNames the compendium of file names to be appended to
     */
    public abstract void addFilesFrom(String path, String filter, Vector fileNames);

    /**
     * Writes a stream of data to a controlled file.
     * @param filePath the path to the file
     * @param data the data to write
     * @param overwrite the overwrite rule
     * @param iv the initialization vector
     * @param accessKey the access key
     * @param algorithm the algorithm to use for encyrption
     * @throws java.io.IOException
     */
    public abstract void writeControlledFile(String filePath, byte[] data, boolean overwrite, String iv, byte[] accessKey, String algorithm) throws IOException;

    /**
     * Opens an output stream for a controlled file
     * @param filePath the path to the file
     * @param overwrite the overwrite rule
     * @param iv the initialization vector
     * @param accessKey the access key
     * @param algorithm the algorithm to use for encyrption
     * @return the OutputStream to the file
     * @throws java.io.IOException
     */
    public abstract OutputStream openControlledOutputStream(String filePath, boolean overwrite, String iv, byte[] accessKey, String algorithm) throws IOException;

    /**
     * Verifies that the device is able to read and write to memory.
     * @return true if the device is able to read and write to memory
     */
    public abstract boolean isDeviceMemoryPresent();

    /**
     * Verifies that the device has an SD Card available for reading and writing
     * @return true if an SD Card is present
     */
    public abstract boolean isSDCardPresent();

    /**
     * Determines whether mass storage mode is enabled.
     * @return true if mass storage mode is enabled
     */
    public abstract boolean isMassStorageModeEnabled();

    /**
     * Reports the total size of the storage for the given path.
     * @param path the storage path to gather statistics for
     * @return the total in bytes
     */
    public abstract long getSpaceTotal(String path);

    /**
     * Reports the available size of the storage for the given path.
     * @param path the storage path to gather statistics for
     * @return the total available in bytes
     */
    public abstract long getSpaceAvailable(String path);
}
