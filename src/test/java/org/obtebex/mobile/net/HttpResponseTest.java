/*
 * Tests HttpResponse: streaming a body from an open connection, the 2xx range of the static
 * wasSuccessful, and timeout detection that depends on the body text rather than the status code
 * alone.
 */
package org.obtebex.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.junit.Test;
import org.obtebex.mobile.util.io.IOUtility;

public class HttpResponseTest {

	/** The body is streamed from the response's connection. */
	@Test
	public void streamsTheBodyFromItsConnection() throws Exception {
		HttpResponse response = new HttpResponse();
		// Connector.open with timeouts enabled yields the connection; the response streams its
		// body from it instead of holding the bytes up front.
		response.setHttpConnection((HttpConnection) Connector.open(HttpServers.start() + "/data?size=300", Connector.READ, true));
		InputStream in = response.openInputStream();
		byte[] body = IOUtility.getInputStreamAsByteArray(in);
		assertEquals(new String(HttpServers.data(300)), new String(body));
	}

	@Test
	public void succeedsOnlyFrom200To299() {
		assertFalse(HttpResponse.wasSuccessful(199));
		assertTrue(HttpResponse.wasSuccessful(200));
		assertTrue(HttpResponse.wasSuccessful(299));
		assertFalse(HttpResponse.wasSuccessful(300));
		// A negative code, as a failed exchange reports, is not a success.
		assertFalse(HttpResponse.wasSuccessful(-1));
	}

	@Test
	public void findsATimeoutOnlyInTheBodyOfANon200Response() {
		HttpResponse response = new HttpResponse();
		response.setCode(504);
		// A 504 code alone does not count as a timeout; the body must hold the timeout text.
		assertFalse(response.isTimeoutError());
		response.setValue("Read Timed Out");
		assertTrue(response.isTimeoutError());
	}
}
