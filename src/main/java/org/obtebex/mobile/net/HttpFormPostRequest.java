/*
 * A POST whose body is its parameters, form-encoded in UTF-8. No body bytes are given to the
 * superclass; getData rebuilds them from the current parameters on each call.
 */
package org.obtebex.mobile.net;

import java.io.UnsupportedEncodingException;

/**
 * An HTML form POST: the parameters are sent form-encoded in the body, not in the URL.
 */
public class HttpFormPostRequest extends HttpPostRequest {

	public HttpFormPostRequest(String url) {
		super(url, "application/x-www-form-urlencoded", (byte[]) null);
	}

	public boolean isParametersInURL() {
		return false;
	}

	/**
	 * @return the parameters form-encoded in UTF-8, e.g. "a=1&b=x+y".
	 */
	public byte[] getData() {
		try {
			return Http.encodeParameters(getParameters()).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
