package org.obtebex.mobile.net.chunk;

import java.io.IOException;

import org.obtebex.mobile.net.HttpPostRequest;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpSender;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Moves large requests and responses in pieces through a relay server (see ChunkSettings).
 */
public interface ChunkService {

	/**
	 * Has the relay fetch the request's URL, then downloads the body in pieces.
	 */
	HttpResponse sendChunkedGet(HttpSender sender, HttpRequest request, ExecutionProfile exProf) throws IOException;

	/**
	 * Uploads the request's body to the relay in pieces; the relay posts it whole to the request's
	 * URL and its reply is returned.
	 */
	HttpResponse sendChunkedPost(HttpSender sender, HttpPostRequest request, ExecutionProfile exProf) throws IOException;

	/**
	 * Has the relay post the request's body to its URL, then downloads the reply in pieces.
	 */
	HttpResponse sendPostChunkedReceive(HttpSender sender, HttpPostRequest request, ExecutionProfile exProf) throws IOException;
}
