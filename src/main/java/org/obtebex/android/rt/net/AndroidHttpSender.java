/*
 * Carries one HttpRequest over HttpURLConnection and turns the outcome into an HttpResponse. send
 * builds the URL, checks for cancellation, and sets the method, timeouts and headers through
 * setRequestProperties. It writes any POST body through writeBody, then reads the status, headers
 * and body. I/O failures and cancellation come back as responses rather than exceptions, and the
 * connection is disconnected in finally on every path.
 */
package org.obtebex.android.rt.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.obtebex.mobile.net.CanceledException;
import org.obtebex.mobile.net.Http;
import org.obtebex.mobile.net.HttpClient;
import org.obtebex.mobile.net.HttpPostRequest;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.Parameter;
import org.obtebex.mobile.net.multipart.HttpMultipartPostRequest;
import org.obtebex.mobile.rt.net.MobileHttpSender;
import org.obtebex.mobile.util.Base64;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.text.Text;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Android's HTTP sender, over HttpURLConnection.
 */
public class AndroidHttpSender extends MobileHttpSender {

	/**
	 * Sends the request with its parameters (in the URL when it says so), credentials, connection
	 * type, headers and body, and reads the whole response: code, content type, headers and body
	 * (the error body for a code of 400 or more).
	 * 
	 * @return a cancelled response when the request is cancelled before or while its body is
	 * written; an errored response (code -1) when the exchange fails.
	 */
	public HttpResponse send(HttpRequest request, ExecutionProfile executionProfile) throws IOException {
		// Built before the try so that the errored response can name the URL.
		String url = request.getUrl() + (request.isParametersInURL() ? Http.getParameters(request) : "");
		HttpURLConnection connection = null;
		try {
			// Cancellation is checked once before connecting; the exception is caught below and
			// turned into a cancelled response.
			if (request.isCancelled()) {
				throw new CanceledException();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(request.getMethod());
			// -1 keeps the connection's own timeouts; any other value, in milliseconds, bounds
			// both connecting and each read.
			if (request.getTimeout() != -1) {
				connection.setConnectTimeout(request.getTimeout());
				connection.setReadTimeout(request.getTimeout());
			}
			setRequestProperties(connection, request);
			if (request instanceof HttpPostRequest) {
				writeBody(connection, (HttpPostRequest) request);
			}

			HttpResponse response = new HttpResponse();
			response.setExecutionProfile(executionProfile);
			// getResponseCode sends the request if it has not gone yet and blocks until the status
			// line arrives.
			response.setCode(connection.getResponseCode());
			response.setContentType(connection.getContentType());
			LinkedList headerList = new LinkedList();
			for (Iterator it = connection.getHeaderFields().entrySet().iterator(); it.hasNext();) {
				Map.Entry header = (Map.Entry) it.next();
				if (header.getKey() == null) {
					continue; // the status line
				}
				for (Iterator values = ((List) header.getValue()).iterator(); values.hasNext();) {
					// A header with several values yields one serialized entry per value.
					headerList.add(new Parameter((String) header.getKey(), (String) values.next()).serialize());
				}
			}
			response.setHeaderList(headerList);
			// getInputStream throws for error codes, so codes of 400 and above read the error
			// stream; that stream can be null when there is no body, which leaves the data unset.
			InputStream in = (response.getCode() >= 400 ? connection.getErrorStream() : connection.getInputStream());
			if (in != null) {
				response.setData(IOUtility.getInputStreamAsByteArray(in));
			}
			return response;
		} catch (CanceledException e) {
			HttpResponse response = new HttpResponse(true);
			response.setExecutionProfile(executionProfile);
			return response;
		} catch (IOException e) {
			// Covers connection failures, timeouts and errors while reading the body; the message
			// goes into the errored response.
			return createErroredResponse(executionProfile, url, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void setRequestProperties(HttpURLConnection connection, HttpRequest request) {
		if (request.getUsername() != null) {
			String basicAuth = request.getUsername() + ":" + request.getPassword();
			// Username and password are joined with a colon and Base64-encoded as HTTP Basic
			// credentials.
			connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(basicAuth.getBytes())));
		}
		if (!Text.isNull(request.getAuthToken())) {
			// Set after the username credentials, so a non-empty token replaces that Authorization
			// header.
			connection.setRequestProperty("Authorization", "Basic " + request.getAuthToken());
		}
		// Type 2 asks for the connection to close after the response, type 1 to keep it open, and
		// any other value sends no Connection header.
		if (request.getConnectionType() == 2) {
			connection.setRequestProperty("Connection", "close");
		} else if (request.getConnectionType() == 1) {
			connection.setRequestProperty("Connection", "Keep-Alive");
		}
		// Transfer-Encoding: chunked is the connection's to send: it frames the body itself.
		for (Enumeration keys = request.getHeaders().keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			String value = (String) request.getHeaders().get(key);
			if (HttpMultipartPostRequest.TRANSFER_ENCODING.equalsIgnoreCase(key)) {
				if (HttpMultipartPostRequest.CHUNKED.equalsIgnoreCase(value)) {
					// A chunk length of 0 lets the connection choose its default chunk size; a
					// Transfer-Encoding header with any other value is not sent at all.
					connection.setChunkedStreamingMode(0);
				}
			} else {
				connection.setRequestProperty(key, value);
			}
		}
	}

	/**
	 * A multipart body is written part by part, its content type naming the boundary.
	 */
	private void writeBody(HttpURLConnection connection, HttpPostRequest request) throws IOException {
		// Must be set before getOutputStream is called.
		connection.setDoOutput(true);
		String contentType = request.getContentType();
		if (request instanceof HttpMultipartPostRequest) {
			// The boundary is appended so that the receiver can split the parts.
			contentType = contentType + "; boundary=" + HttpMultipartPostRequest.BOUNDARY;
		}
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}
		OutputStream out = connection.getOutputStream();
		try {
			if (request instanceof HttpMultipartPostRequest) {
				((HttpMultipartPostRequest) request).write(out);
			} else if (request.getData() != null) {
				out.write(request.getData());
			}
		} finally {
			// The body stream is closed even when the write fails; send reads the response only
			// after this returns.
			IOUtility.safeClose(out);
		}
	}

	public void applyCookies(HttpRequest request) {
		HttpClient.applyCookies(request);
	}
}
