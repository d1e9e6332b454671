/*
 * Builds URL-encoded query strings from a request's parameter table and tests the scheme of a
 * request's URL.
 */
package org.obtebex.mobile.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * HTTP helpers: query strings and the scheme of a request.
 */
public class Http {

	/**
	 * @return the request's parameters as a query string to append to its URL: "?a=1&b=2", or
	 * "&a=1&b=2" when the URL already has a query; "" when there are none.
	 */
	public static String getParameters(HttpRequest request) {
		String query = encodeParameters(request.getParameters());
		if (query.length() == 0) {
			return "";
		}
		String url = request.getUrl();
		return (url != null && url.indexOf('?') != -1 ? "&" : "?") + query;
	}

	/**
	 * @return the names and values URL-encoded in UTF-8 and joined as "a=1&b=2".
	 */
	public static String encodeParameters(Hashtable parameters) {
		StringBuffer buffer = new StringBuffer();
		try {
			// Hashtable enumeration order is unspecified, so parameter order can differ between
			// calls; a space is encoded as '+', so "a b" becomes "a+b".
			for (Enumeration keys = parameters.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (buffer.length() > 0) {
					buffer.append('&');
				}
				buffer.append(URLEncoder.encode(key, "UTF-8")).append('=');
				// Values must be Strings; any other type throws ClassCastException.
				buffer.append(URLEncoder.encode((String) parameters.get(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
		return buffer.toString();
	}

	/**
	 * @return true when the request's URL is https.
	 */
	public static boolean isHttpSecure(HttpRequest request) {
		String url = request.getUrl();
		return url != null && url.toLowerCase().startsWith("https:");
	}
}
