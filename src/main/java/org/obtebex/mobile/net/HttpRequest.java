/*
 * Holds everything needed to send one HTTP request and to store it as JSON. serialize writes each
 * member under a fixed key and deserialize reads them back, while the cancelled flag lives only in
 * memory. Subclasses change the method, where parameters go and the body by overriding getMethod,
 * isParametersInURL and the body getters; HttpFormPostRequest, for instance, moves parameters into
 * the body.
 */
package org.obtebex.mobile.net;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * An HTTP request: its URL, parameters, headers, credentials, timeout and flags. A plain
 * HttpRequest is a GET; subclasses give other methods and a body.
 */
public class HttpRequest {

	/**
	 * These keys define the stored JSON format; renaming one leaves previously serialized requests
	 * unreadable by deserialize.
	 */
	private static final String URL_KEY = "url";
	private static final String PARAMETERS_KEY = "parameters";
	private static final String HEADERS_KEY = "headers";
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String AUTH_TOKEN_KEY = "authToken";
	private static final String TIMEOUT_KEY = "timeout";
	private static final String CONNECTION_TYPE_KEY = "connectionType";
	private static final String RETURN_UNAUTHORIZED_KEY = "returnHttpUnauthorizedCode";

	private String url;
	private Hashtable parameters = new Hashtable();
	private Hashtable headers = new Hashtable();
	private String username;
	private String password;
	private String authToken;
	/** In milliseconds; -1 when none is set. */
	private int timeout = -1;
	/** 1 keep-alive, 2 close, any other value sends no Connection header. */
	private int connectionType;
	private boolean returnHttpUnauthorizedCode;
	/**
	 * Volatile so that a cancel() from another thread is seen by the thread sending the request.
	 */
	private volatile boolean cancelled;

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return "GET";
	}

	/**
	 * @return the method, URL and the parameters that go in it, e.g. "GET http://h/x?a=1".
	 */
	public String getDebugString() {
		// Only parameters carried in the URL are shown; a request whose isParametersInURL is false
		// prints just its method and URL.
		return getMethod() + " " + getUrl() + (isParametersInURL() ? Http.getParameters(this) : "");
	}

	/**
	 * @return -1: no read/write type is set, so the connection's default is used.
	 */
	public int getReadWriteType() {
		return -1;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * @return true: the parameters are sent in the URL's query string.
	 */
	public boolean isParametersInURL() {
		return true;
	}

	public void addParameter(String key, String value) {
		// Hashtable rejects null keys and values with NullPointerException, and a repeated key
		// replaces the earlier value.
		parameters.put(key, value);
	}

	public Hashtable getParameters() {
		// Returns the live table, not a copy, so changes through it affect what is sent and
		// serialized.
		return parameters;
	}

	public Hashtable getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @param authToken sent as "Authorization: Basic <authToken>".
	 */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthToken() {
		return authToken;
	}

	/**
	 * Asks the sender and any body writer to stop; a request not yet sent is not sent.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setReturnHttpUnauthorizedCode(boolean returnHttpUnauthorizedCode) {
		this.returnHttpUnauthorizedCode = returnHttpUnauthorizedCode;
	}

	public boolean isReturnHttpUnauthorizedCode() {
		return returnHttpUnauthorizedCode;
	}

	/**
	 * Drops the bulky state kept for sending once the request is only kept as history. A plain
	 * request holds none.
	 */
	public void compactForHistoricalReasons() {
	}

	public JSONObject serialize() throws Exception {
		JSONObject json = new JSONObject();
		// org.json's put removes a key whose value is null, so an unset url or unset credentials
		// are simply absent from the JSON.
		json.put(URL_KEY, url);
		json.put(PARAMETERS_KEY, toJSON(parameters));
		json.put(HEADERS_KEY, toJSON(headers));
		json.put(USERNAME_KEY, username);
		json.put(PASSWORD_KEY, password);
		json.put(AUTH_TOKEN_KEY, authToken);
		json.put(TIMEOUT_KEY, timeout);
		json.put(CONNECTION_TYPE_KEY, connectionType);
		json.put(RETURN_UNAUTHORIZED_KEY, returnHttpUnauthorizedCode);
		return json;
	}

	/**
	 * Restores what serialize() stored; a member stored as null is left null.
	 */
	public void deserialize(JSONObject json) throws Exception {
		// optString with a null default turns an absent key back into null.
		url = json.optString(URL_KEY, null);
		// Parameters and headers are required: getJSONObject throws when either is missing, as
		// getInt and getBoolean do below.
		parameters = fromJSON(json.getJSONObject(PARAMETERS_KEY));
		headers = fromJSON(json.getJSONObject(HEADERS_KEY));
		username = json.optString(USERNAME_KEY, null);
		password = json.optString(PASSWORD_KEY, null);
		authToken = json.optString(AUTH_TOKEN_KEY, null);
		timeout = json.getInt(TIMEOUT_KEY);
		connectionType = json.getInt(CONNECTION_TYPE_KEY);
		returnHttpUnauthorizedCode = json.getBoolean(RETURN_UNAUTHORIZED_KEY);
	}

	private static JSONObject toJSON(Hashtable table) throws Exception {
		JSONObject json = new JSONObject();
		for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			// Keys must be Strings, or this cast throws ClassCastException.
			json.put((String) key, table.get(key));
		}
		return json;
	}

	private static Hashtable fromJSON(JSONObject json) throws Exception {
		Hashtable table = new Hashtable();
		for (Iterator keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			// getString reads every value back as a string, so the restored tables hold Strings.
			table.put(key, json.getString(key));
		}
		return table;
	}
}
