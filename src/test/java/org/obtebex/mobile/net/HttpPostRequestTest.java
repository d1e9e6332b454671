/*
 * Checks HttpPostRequest two ways: sending it through MobileHttpSender to the local echo server,
 * and round-tripping it through serialize and deserialize by way of a JSON string.
 */
package org.obtebex.mobile.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.obtebex.mobile.rt.net.MobileHttpSender;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

public class HttpPostRequestTest {

	/** The body is encoded in the given charset, which the content type names. */
	@Test
	public void postsTheBodyInItsCharset() throws Exception {
		HttpPostRequest request = new HttpPostRequest(HttpServers.start() + "/echo", "text/plain", "h\u00e9", "UTF-8");
		request.addParameter("a", "1 2");
		HttpResponse response = MobileHttpSender.instance().send(request, new ExecutionProfile());
		// The added parameter goes into the query, not the body, and the charset is appended to
		// the content type; the reply is decoded as UTF-8 so the two-byte é comes back intact.
		assertEquals("POST a=1+2\ntext/plain;charset=UTF-8\nnull\n\nh\u00e9", response.getValue("UTF-8"));
	}

	@Test
	public void isSavedAndRestoredThenCompacted() throws Exception {
		HttpPostRequest request = new HttpPostRequest("http://h/x", "text/plain", "body", "UTF-8");
		request.addParameter("a", "1");
		request.setCredentials("u", "p");
		request.setTimeout(5000);

		HttpPostRequest restored = new HttpPostRequest();
		// Going through the JSON text, not the JSONObject itself, makes every field survive a
		// textual round trip.
		restored.deserialize(new JSONObject(request.serialize().toString()));
		assertEquals("http://h/x", restored.getUrl());
		// The restored content type carries the charset, so the plain "text/plain" given to the
		// constructor is not what is stored.
		assertEquals("text/plain;charset=UTF-8", restored.getContentType());
		assertArrayEquals("body".getBytes("UTF-8"), restored.getData());
		assertEquals(request.getParameters(), restored.getParameters());
		assertEquals(request.getHeaders(), restored.getHeaders());
		assertEquals("p", restored.getPassword());
		assertEquals(5000, restored.getTimeout());

		// Compacting drops the "data" field from the serialized form, so the body is no longer
		// kept.
		restored.compactForHistoricalReasons();
		assertFalse(restored.serialize().has("data"));
	}
}
