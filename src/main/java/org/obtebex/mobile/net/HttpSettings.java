/*
 * Copies a default timeout and default headers onto each request passed to applySettings, never
 * replacing what the request already set. Headers added later reach only the requests applied
 * after they were added.
 */
package org.obtebex.mobile.net;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Application-wide defaults for requests: a timeout and headers.
 */
public class HttpSettings {

	/**
	 * -1 is kept here until setTimeout is called, and -1 on a request marks it as having no
	 * timeout of its own.
	 */
	private int timeout = -1;
	private final Hashtable headers = new Hashtable();

	/**
	 * @param timeout in milliseconds; -1 for none.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Gives the request the default timeout when it has none, and each default header it lacks.
	 */
	public void applySettings(HttpRequest request) {
		if (request.getTimeout() == -1) {
			request.setTimeout(timeout);
		}
		for (Enumeration names = headers.keys(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// A header the request already has, under the same name, keeps the request's value.
			if (!request.getHeaders().containsKey(name)) {
				request.addHeader(name, (String) headers.get(name));
			}
		}
	}
}
