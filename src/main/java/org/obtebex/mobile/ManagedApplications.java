/*
 * Holds process-wide settings in static fields that any caller can read or replace; the HTTP
 * settings start as a default HttpSettings and the chunk settings as null.
 */
package org.obtebex.mobile;

import org.obtebex.mobile.net.HttpSettings;
import org.obtebex.mobile.net.chunk.ChunkSettings;

/**
 * The settings the application registers for the library: HTTP defaults and the chunk relay.
 */
public class ManagedApplications {

	private static HttpSettings httpSettings = new HttpSettings();
	private static ChunkSettings chunkSettings;

	/**
	 * @return the registered HTTP defaults; none applied until some are registered.
	 */
	public static HttpSettings getHttpSettings() {
		return httpSettings;
	}

	public static void setHttpSettings(HttpSettings settings) {
		// Accepts null, after which getHttpSettings returns null.
		httpSettings = settings;
	}

	/**
	 * @return the registered chunk relay settings, or null.
	 */
	public static ChunkSettings getChunkSettings() {
		return chunkSettings;
	}

	public static void setChunkSettings(ChunkSettings settings) {
		chunkSettings = settings;
	}
}
