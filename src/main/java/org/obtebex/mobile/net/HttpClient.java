/*
 * Keeps process-wide cookies in a static table that maps each host to a table of names and values.
 * saveCookies parses a response's Set-Cookie headers into the request host's table, and
 * applyCookies joins that table into one Cookie header on a later request to the same host.
 * Attributes such as Path are dropped, so stored cookies match by host only.
 */
package org.obtebex.mobile.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * The cookie store shared by every HttpSender: cookies are kept by host, name and value.
 */
public class HttpClient {

	/** host -> (cookie name -> value) */
	private static final Hashtable cookies = new Hashtable();

	/**
	 * Stores each cookie of the response's Set-Cookie headers under the request's host; a cookie
	 * of the same name replaces the stored one.
	 */
	public static void saveCookies(HttpRequest request, HttpResponse response, ExecutionProfile executionProfile) {
		List headers = response.getHeaderList();
		if (headers == null) {
			return;
		}
		for (Iterator it = headers.iterator(); it.hasNext();) {
			Parameter header = new Parameter();
			// Each header is held as a PersistableTable and is rebuilt into a Parameter to read
			// its name and value.
			header.deserialize((PersistableTable) it.next());
			if (!"Set-Cookie".equalsIgnoreCase(header.getName()) || header.getValue() == null) {
				continue;
			}
			String cookie = header.getValue();
			int end = cookie.indexOf(';');
			// Keeps the first name=value pair: "SID=abc; Path=/" becomes "SID=abc", stored as name
			// SID with value abc; a cookie with nothing before '=' is skipped.
			cookie = (end == -1 ? cookie : cookie.substring(0, end)).trim();
			int equals = cookie.indexOf('=');
			if (equals > 0) {
				synchronized (cookies) {
					getCookies(request, true).put(cookie.substring(0, equals), cookie.substring(equals + 1));
				}
			}
		}
	}

	/**
	 * Adds the cookies stored for the request's host as one Cookie header: "a=1; b=2".
	 */
	public static void applyCookies(HttpRequest request) {
		StringBuffer header = new StringBuffer();
		synchronized (cookies) {
			Hashtable hostCookies = getCookies(request, false);
			if (hostCookies == null) {
				return;
			}
			for (Enumeration names = hostCookies.keys(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				if (header.length() > 0) {
					header.append("; ");
				}
				header.append(name).append('=').append(hostCookies.get(name));
			}
		}
		if (header.length() > 0) {
			// put replaces any Cookie header already on the request.
			request.addHeader("Cookie", header.toString());
		}
	}

	/**
	 * Callers hold the cookies lock, which keeps the check and the put of a new host table
	 * together; a URL that does not parse files its cookies under the host "".
	 */
	private static Hashtable getCookies(HttpRequest request, boolean create) {
		String host;
		try {
			host = new URL(request.getUrl()).getHost();
		} catch (MalformedURLException e) {
			host = "";
		}
		Hashtable hostCookies = (Hashtable) cookies.get(host);
		if (hostCookies == null && create) {
			hostCookies = new Hashtable();
			cookies.put(host, hostCookies);
		}
		return hostCookies;
	}
}
