/*
 * Checks that MobileHttpSender.instance() is the Android sender and that it turns both a real
 * exchange and a refused connection into an HttpResponse instead of an exception.
 */
package org.obtebex.mobile.rt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;
import org.obtebex.android.rt.net.AndroidHttpSender;
import org.obtebex.mobile.net.HttpGetRequest;
import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpServers;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

public class MobileHttpSenderTest {

	/** The platform sender sends over HTTP; a failed exchange gives an errored response. */
	@Test
	public void sendsThroughThePlatformSenderAndErrsWithCodeMinusOne() throws Exception {
		MobileHttpSender sender = MobileHttpSender.instance();
		assertTrue(sender instanceof AndroidHttpSender);

		HttpGetRequest request = new HttpGetRequest(HttpServers.start() + "/status?code=201");
		HttpResponse response = sender.send(request, new ExecutionProfile());
		assertEquals(201, response.getCode());
		assertEquals("status 201", response.getValue());
		assertEquals("text/plain", response.getContentType());
		// The key shows as "Content-type" because the JDK server normalizes header names to that
		// form before sending.
		assertTrue(response.toDebugString().contains("key = Content-type, value = text/plain"));

		int closedPort;
		// Binding port 0 and then closing the socket leaves a port that was just free and now has
		// no listener, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + closedPort + "/x";
		response = sender.send(new HttpGetRequest(url), new ExecutionProfile());
		// The failure becomes code -1 with a message that names the URL, not a thrown exception.
		assertEquals(-1, response.getCode());
		assertTrue(response.getValue(), response.getValue().startsWith("Failed to process request: " + url + ": "));
		assertFalse(response.wasSuccessful());
	}
}
