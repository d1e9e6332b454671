/*
 * Immutable settings for the chunk relay: three endpoint URLs and the byte sizes of downloaded and
 * uploaded pieces, set once in the constructor and only read afterwards.
 */
package org.obtebex.mobile.net.chunk;

/**
 * Where the chunk relay server takes its calls, and the piece sizes.
 */
public class ChunkSettings {

	private final String chunkDownloadUrl;
	/**
	 * One address serves two calls, posting a body for a chunked reply and handing out the pieces
	 * of any download.
	 */
	private final String chunkPostDownloadUrl;
	private final String chunkUploadUrl;
	/**
	 * The constructor stores both sizes unchecked, so keeping them above 0 is the caller's rule.
	 */
	private final int downloadChunkSize;
	private final int uploadChunkSize;

	/**
	 * @param chunkDownloadUrl where the relay fetches a URL for a chunked download.
	 * @param chunkPostDownloadUrl where the relay posts a body for a chunked reply, and hands out
	 * the pieces of a download.
	 * @param chunkUploadUrl where the relay takes an upload in pieces.
	 * @param downloadChunkSize bytes per downloaded piece, above 0.
	 * @param uploadChunkSize bytes per uploaded piece, above 0.
	 */
	public ChunkSettings(String chunkDownloadUrl, String chunkPostDownloadUrl, String chunkUploadUrl,
			int downloadChunkSize, int uploadChunkSize) {
		this.chunkDownloadUrl = chunkDownloadUrl;
		this.chunkPostDownloadUrl = chunkPostDownloadUrl;
		this.chunkUploadUrl = chunkUploadUrl;
		this.downloadChunkSize = downloadChunkSize;
		this.uploadChunkSize = uploadChunkSize;
	}

	public String getChunkDownloadUrl() {
		return chunkDownloadUrl;
	}

	public String getChunkPostDownloadUrl() {
		return chunkPostDownloadUrl;
	}

	public String getChunkUploadUrl() {
		return chunkUploadUrl;
	}

	public int getDownloadChunkSize() {
		return downloadChunkSize;
	}

	public int getUploadChunkSize() {
		return uploadChunkSize;
	}
}
