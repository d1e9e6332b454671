/*
 * An immutable record of the relay's reply, built by ChunkUtility.deserializeChunk from the
 * reply's JSON.
 */
package org.obtebex.mobile.net.chunk;

/**
 * The relay's reply to a transfer it holds: the file id, its size in bytes and media type.
 */
public class ChunkResult {

	private final String fileId;
	/**
	 * 0 when the reply gave no size.
	 */
	private final long size;
	private final String mediaType;

	public ChunkResult(String fileId, long size, String mediaType) {
		this.fileId = fileId;
		this.size = size;
		this.mediaType = mediaType;
	}

	public String getFileId() {
		return fileId;
	}

	public long getSize() {
		return size;
	}

	public String getMediaType() {
		return mediaType;
	}
}
