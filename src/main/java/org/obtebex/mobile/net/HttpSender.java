package org.obtebex.mobile.net;

import java.io.IOException;

import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Sends HTTP requests.
 */
public interface HttpSender {

	/**
	 * Sends the request and waits for the whole response.
	 */
	HttpResponse send(HttpRequest request, ExecutionProfile executionProfile) throws IOException;

	/**
	 * Adds the cookies stored for the request's host (see HttpClient.saveCookies) as a Cookie header.
	 */
	void applyCookies(HttpRequest request);
}
