/*
 * Parses the relay's JSON reply into a ChunkResult.
 */
package org.obtebex.mobile.net.chunk;

import org.json.JSONObject;

public class ChunkUtility {

	/**
	 * Reads the relay's reply {"fileId": "...", "size": 10000, "mediaType": "text/plain"}; size
	 * and mediaType may be absent (0 and "").
	 * 
	 * @throws Exception when the reply is not such JSON or lacks the fileId.
	 */
	public static ChunkResult deserializeChunk(String reply) throws Exception {
		JSONObject json = new JSONObject(reply);
		// getString throws a JSONException when fileId is missing, while optLong and optString
		// fall back to 0 and the empty string.
		return new ChunkResult(json.getString("fileId"), json.optLong("size"), json.optString("mediaType"));
	}
}
