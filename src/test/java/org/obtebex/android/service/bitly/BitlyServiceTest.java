/*
 * Checks BitlyService against a local shortening server, run as a separate Java process for the
 * whole class, and also its behavior when nothing answers. It also checks that BitlyParser gives
 * null for an error reply. The service URL comes from the bitlyservice.url system property, which
 * each test sets before calling shorten.
 */
package org.obtebex.android.service.bitly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitlyServiceTest {

	private static final String LONG_URL = "http://example.com/refill?rx=12&store=3";

	private static Process server;
	private static String serverUrl;

	/** Starts the shortening stand-in (stubs/bitly-server) for this class. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port argument 0 leaves the choice of port to the server. Its merged stdout and stderr
		// are read to learn the chosen port.
		server = new ProcessBuilder("java", "stubs/bitly-server/BitlyServer.java", "0").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		serverUrl = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/shorten";
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// Clearing the property keeps the local URL from carrying into other test classes.
		System.clearProperty("bitlyservice.url");
	}

	@Test
	public void shortensAUrlThroughTheServer() {
		System.setProperty("bitlyservice.url", serverUrl);
		String shortUrl = BitlyService.shorten(RuntimeEnvironment.getApplication(), "chw", "key", LONG_URL);

		// The short URL must point back at the local server with a single word-character path
		// segment.
		assertTrue(shortUrl, shortUrl.matches("http://127\\.0\\.0\\.1:\\d+/\\w+"));
	}

	@Test
	public void shortenReturnsTheLongUrlWhenTheServerIsUnreachable() throws Exception {
		// Binding port 0 picks a free port. Closing the socket before the call leaves nothing
		// listening there, so the connection fails and shorten falls back to the long URL.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("bitlyservice.url", "http://127.0.0.1:" + socket.getLocalPort() + "/shorten");
		socket.close();

		assertEquals(LONG_URL, BitlyService.shorten(RuntimeEnvironment.getApplication(), "chw", "key", LONG_URL));
	}

	@Test
	public void parserGivesNoShortUrlForAnErrorReply() throws Exception {
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bitly><errorCode>203</errorCode>"
				+ "<errorMessage>You must be authenticated to access shorten</errorMessage>"
				+ "<statusCode>ERROR</statusCode></bitly>";

		// A reply whose statusCode is ERROR yields no short URL.
		assertNull(BitlyParser.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))));
	}
}
