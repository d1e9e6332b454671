/*
 * Callback that receives the running byte count of a transfer.
 */
package org.obtebex.mobile.util.io;

/**
 * Told how far a transfer has come.
 */
public interface IOProgressListener {

	void reportProgress(int bytesSoFar);
}
