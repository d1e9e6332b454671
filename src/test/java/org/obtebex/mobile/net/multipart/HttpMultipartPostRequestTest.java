/*
 * Tests HttpMultipartPostRequest: the exact multipart bytes it writes for a text part and a file
 * part, the content length it reports, sending it to the echo server, restoring it from JSON, and
 * stopping a write when the request is cancelled from its progress listener.
 */
package org.obtebex.mobile.net.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.obtebex.mobile.net.CanceledException;
import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpServers;
import org.obtebex.mobile.rt.net.MobileHttpSender;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

public class HttpMultipartPostRequestTest {

	private static final String B = HttpMultipartPostRequest.BOUNDARY;

	/** Parts composed, written, measured, sent chunked, saved and restored. */
	@Test
	public void writesMeasuresSendsAndRestoresItsParts() throws Exception {
		File file = File.createTempFile("part", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "file body".getBytes("UTF-8"));
		// With true here, the echo later shows a chunked Transfer-Encoding line.
		HttpMultipartPostRequest request = new HttpMultipartPostRequest(HttpServers.start() + "/echo", true);
		request.addPart("a", "xy");
		request.addPart(new LargeFilePart("f", file.getPath(), "text/plain"));

		// Each part gets a boundary line, a Content-Disposition with its name (plus the file name
		// for a file part), an optional Content-Type, a Content-Length, a blank line, the content
		// and CRLF; the closing boundary ends with "--". The lengths 2 and 9 are the byte counts
		// of "xy" and "file body".
		String body = "--" + B + "\r\nContent-Disposition: form-data; name=\"a\"\r\nContent-Length: 2\r\n\r\nxy\r\n"
				+ "--" + B + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: text/plain\r\nContent-Length: 9\r\n\r\nfile body\r\n--" + B + "--\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// write returns the number of bytes written, which matches the string length because the
		// content is ASCII.
		assertEquals(body.length(), request.write(out));
		assertEquals(body, out.toString("UTF-8"));
		// getContentLength must agree with the byte count that write produced.
		assertEquals(body.length(), request.getContentLength());

		HttpResponse response = MobileHttpSender.instance().send(request, new ExecutionProfile());
		assertEquals("POST \nmultipart/form-data; boundary=" + B + "\nchunked\n\n" + body, response.getValue());

		HttpMultipartPostRequest restored = new HttpMultipartPostRequest();
		// Restored from JSON text, the request must write the same bytes and report the same
		// length.
		restored.deserialize(new JSONObject(request.serialize().toString()));
		out.reset();
		restored.write(out);
		assertEquals(body, out.toString("UTF-8"));
		assertEquals(body.length(), restored.getContentLength());
	}

	@Test
	public void stopsWritingWhenCancelled() throws Exception {
		final HttpMultipartPostRequest request = new HttpMultipartPostRequest("http://h/x");
		// 5000 'z' characters: a zero-filled char array with each zero replaced.
		request.addPart("a", new String(new char[5000]).replace('\0', 'z'));
		// The first progress report cancels, so write must throw CanceledException before the
		// whole part is out.
		request.setUploadProgressListener(bytesSoFar -> request.cancel());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			request.write(out);
			fail("not cancelled");
		} catch (CanceledException expected) {
			// Fewer than 5000 bytes reached the stream, so writing stopped partway through the
			// part.
			assertTrue(out.size() < 5000);
		}
	}
}
