/*
 * An HttpRequest that reports GET as its method and keeps its parameters in the URL.
 */
package org.obtebex.mobile.net;

/**
 * An HTTP GET request; its parameters go in the URL.
 */
public class HttpGetRequest extends HttpRequest {

	public HttpGetRequest(String url) {
		super(url);
	}

	public String getMethod() {
		return "GET";
	}
}
