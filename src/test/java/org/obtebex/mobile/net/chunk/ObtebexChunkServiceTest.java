/*
 * Tests ObtebexChunkService against the relay process, with chunk settings registered once for all
 * tests that name relay endpoints and a 4096-byte piece size in both directions. JUnit makes a
 * fresh instance per test, so the count of sent requests starts at zero; the sender subclass
 * counts every request and, when failure is set, returns it in place of the third one. The
 * expected counts are written as one leading request plus the number of pieces for each transfer.
 */
package org.obtebex.mobile.net.chunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.rt.net.AndroidHttpSender;
import org.obtebex.mobile.ManagedApplications;
import org.obtebex.mobile.net.HttpGetRequest;
import org.obtebex.mobile.net.HttpPostRequest;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpServers;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric: the library logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class ObtebexChunkServiceTest {

	/**
	 * Piece size in both directions; 10000 bytes take three pieces: 4096 + 4096 + 1808.
	 */
	private static final int CHUNK = 4096;
	private static final ChunkService service = ObtebexChunkService.instance();
	private static String server;
	/**
	 * An instance field, so it starts at zero again in each test.
	 */
	private int sent;
	/** When set, the reply to the third request (the second piece of a download). */
	private HttpResponse failure;

	/** The platform sender, counting the requests. */
	private final AndroidHttpSender sender = new AndroidHttpSender() {
		public HttpResponse send(HttpRequest request, ExecutionProfile executionProfile) throws IOException {
			// The count rises before the check, so the replaced request still counts.
			if (++sent == 3 && failure != null) {
				return failure;
			}
			return super.send(request, executionProfile);
		}
	};

	@BeforeClass
	public static void registerTheRelay() throws Exception {
		server = HttpServers.start();
		String relay = HttpServers.startRelay();
		// The settings are global to ManagedApplications, so they are set once before any test
		// sends.
		ManagedApplications.setChunkSettings(new ChunkSettings(relay + "/download", relay + "/postdownload",
				relay + "/upload", CHUNK, CHUNK));
	}

	private HttpResponse get(int size) throws IOException {
		return service.sendChunkedGet(sender, new HttpGetRequest(server + "/data?size=" + size), new ExecutionProfile());
	}

	private static HttpPostRequest echo(int size) {
		return new HttpPostRequest(server + "/echo", "text/plain", HttpServers.data(size));
	}

	private static String echoed(int size) {
		// A POST with an empty query, a text/plain body and no Transfer-Encoding header, so the
		// body arrived with a known length.
		return "POST \ntext/plain\nnull\n\n" + new String(HttpServers.data(size));
	}

	/** A GET, a POST and a POST's reply moved in pieces through the relay. */
	@Test
	public void movesTransfersInPiecesThroughTheRelay() throws Exception {
		HttpResponse response = get(10000);
		assertEquals(200, response.getCode());
		assertEquals(new String(HttpServers.data(10000)), response.getValue());
		// 10000 bytes in 4096-byte pieces is three pieces, plus one request, giving 4.
		assertEquals(1 + 3, sent);
		assertEquals(echoed(10000), service.sendChunkedPost(sender, echo(10000), new ExecutionProfile()).getValue());
		// The POST adds one request and three pieces on top of the four already counted.
		assertEquals(4 + 1 + 3, sent);
		assertEquals(echoed(5000), service.sendPostChunkedReceive(sender, echo(5000), new ExecutionProfile()).getValue());
		// A 5000-byte reply takes two pieces, 4096 + 904, after one request.
		assertEquals(8 + 1 + 2, sent);
	}

	@Test
	public void movesAnExactMultipleOfTheChunkSizeInThatManyPieces() throws Exception {
		HttpResponse response = get(2 * CHUNK);
		assertEquals(200, response.getCode());
		assertEquals(2 * CHUNK, response.getData().length);
		// 8192 bytes is exactly two pieces, with no empty third piece.
		assertEquals(1 + 2, sent);
		assertEquals(echoed(2 * CHUNK), service.sendChunkedPost(sender, echo(2 * CHUNK), new ExecutionProfile()).getValue());
		assertEquals(3 + 1 + 2, sent);
	}

	@Test
	public void aPieceAnsweredWithAnErrorCodeFailsTheDownload() throws Exception {
		// Run once with an error body and once with none, so the message must come from the code
		// alone.
		for (String body : new String[] { "status 503", null }) {
			// Reset, because the second pass runs in the same instance.
			sent = 0;
			failure = new HttpResponse();
			failure.setCode(503);
			failure.setValue(body);
			try {
				// get must throw; reaching fail means the error reply was taken as a download.
				fail("downloaded with code " + get(10000).getCode());
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("code 503"));
			}
		}
	}
}
