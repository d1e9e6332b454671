package org.obtebex.mobile.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.HttpConnection;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.apache.log4j.Logger;

import org.obtebex.mobile.io.ConnectionInputStream;
import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.util.text.Text;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

public class HttpResponse {
	
	private static final Logger log = Logger.getLogger(HttpResponse.class);

	private int code;
	private String contentType;
	private byte[] data;
	private LinkedList headerList;
	/**
	 * Fixed at construction, and a default-constructed response is never cancelled.
	 */
	private final boolean cancelled;
	private HttpConnection httpConnection;
	private ExecutionProfile executionProfile;

	public HttpResponse() {
		this(false);
	}

	public HttpResponse(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getValue() {
		return getValue(null);
	}

	public String getValue(String characterEncoding) {
		String ret = null;
		byte[] responseData = getData();
		if (responseData != null) {
			// With a null or unsupported encoding, the body is decoded with the platform default
			// charset. Without data, the result is null.
			if (characterEncoding != null) {
				try {
					ret = new String(responseData, characterEncoding);
				} catch (UnsupportedEncodingException e) {
					log.warn("Encoding[" + characterEncoding + "] not supported", e);
				}
			}
			if (ret == null) {
				ret = new String(responseData);
			}
		}
		return ret;
	}

	public void setValue(String value) {
		if (value == null) {
			setData(null);
		} else {
			// The value is encoded with the platform default charset.
			setData(value.getBytes());
		}
	}

	public InputStream openInputStream() throws IOException {
		// A connection must have been set first. The wrapper receives both the connection and its
		// stream.
		InputStream in = getHttpConnection().openInputStream();
		return new ConnectionInputStream(getHttpConnection(), in);
	}

	// --- Convenience Methods

	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();
		builder.append(getClass().getName());
		builder.append(" - Code: ");
		builder.append(getCode());
		builder.append(", Value: ");
		// This decodes the whole body each time it is called.
		builder.append(getValue());
		return builder.toString();
	}

	/**
	 * @return true if this response was a 200 range request (a successful 
	 * round trip to the server). A 200 range request isn't the same thing as
	 * a "success value" that the server might return in it's reponse. Note that
	 * the error codes against which this method tests are up to the server, so
	 * it's up to the server to be a responsible citizen here and adhere to
	 * the specification as best as possible.
	 * 
	 * @return boolean representing a successful response.
	 */
	public boolean wasSuccessful() {
		return wasSuccessful(getCode());
	}
	
	public boolean wasCancelled() {
		return cancelled;
	}

	//	---------------------------------- Public Static Methods

	/**
	 * A convenience method for determining whether a given status code 
	 * represents a successful round trip to a remote resource. Note that
	 * the error codes against which this method tests are up to the server, so
	 * it's up to the server to be a responsible citizen here and adhere to
	 * the specification as best as possible.
	 */
	public static boolean wasSuccessful(int code) {
		// The range is 200 to 299 inclusive. For example, 204 counts as successful and 304 does
		// not.
		return (code >= 200 && code < 300);
	}

	/**
	 * @return Returns the data.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data The data to set.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @param contentType The contentType to set.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return Returns the contentType.
	 */
	public String getContentType() {
		return this.contentType;
	}

	public LinkedList getHeaderList() {
		return headerList;
	}

	public void setHeaderList(LinkedList headerList) {
		this.headerList = headerList;
	}

	public HttpConnection getHttpConnection() {
		return httpConnection;
	}

	public void setHttpConnection(HttpConnection httpConnection) {
		this.httpConnection = httpConnection;
	}

	public String toDebugString() {
		StringBuffer buffer = new StringBuffer(toString());
		buffer.append("\n");

		List headerList = getHeaderList();
		if (headerList != null && headerList.size() > 0) {
			buffer.append("-----Headers-----");
			buffer.append("\n");
			for (Iterator it = headerList.iterator(); it.hasNext();) {
				Parameter param = new Parameter();

				// Each header is stored as a PersistableTable and is rebuilt into a Parameter only
				// for display.
				PersistableTable persister = (PersistableTable) it.next();
				param.deserialize(persister);

				buffer.append("  Header: ");
				buffer.append("key = " + param.getName());
				buffer.append(", value = " + param.getValue());
				buffer.append("\n");
			}
		}

		return buffer.toString();
	}

	public ExecutionProfile getExecutionProfile() {
		return executionProfile;
	}

	public void setExecutionProfile(ExecutionProfile executionProfile) {
		this.executionProfile = executionProfile;
	}
	
	// Heuristic: a non-OK response whose body mentions a timeout.
	public boolean isTimeoutError() {
		boolean isTimeout = true;
		// Any code other than 200, including another 2xx, has its body checked.
		if(getCode() != HttpConnection.HTTP_OK) {
			// Without a body getValue() is null, which holds no phrase. The lower-casing makes
			// both phrase checks case-insensitive.
			String value = getValue();
			value = (value == null ? null : value.toLowerCase());
			if(!Text.contains(value, "timed out") && !Text.contains(value, "timeout")) {
				isTimeout = false;
			}
		} else {
			isTimeout = false;
		}
		
		return isTimeout;
	}
}
