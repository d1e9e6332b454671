/*
 * Holds a POST body and its content type on top of HttpRequest and carries both through JSON
 * serialization. The constructor that takes an encoding encodes the body with it, adds a
 * Content-Encoding header and appends a charset parameter to the content type. If the encoding is
 * unsupported it falls back to the default charset and leaves both header and content type
 * untouched.
 */
package org.obtebex.mobile.net;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.obtebex.mobile.persistence.mako.MakoService;
import org.obtebex.mobile.util.io.IOProgressListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An HTTP Post request.
 * 
 */
public class HttpPostRequest extends HttpRequest {
	
	private static final Logger logger = LoggerFactory.getLogger(HttpPostRequest.class);
	
	private static final String CONTENT_ENCODING = "Content-Encoding";
	private static final String charsetPrefix = "charset=";
	
	private static String dataKey = "data";
	private static String contentTypeKey = "contentType";
	
	private String contentType;
	private byte[] data;
	private IOProgressListener uploadProgressListener;
	
	public HttpPostRequest() {
		this(null);
	}
	
	public HttpPostRequest(String url) {
		super(url);
	}
	
	/**
	 * The body is encoded with the platform default charset and no charset is added.
	 */
	public HttpPostRequest(String url, String contentType, String data) {
		this(url, contentType, data.getBytes());
	}
	
	public HttpPostRequest(String url, String contentType, String data, String encoding) {
		this(url);
		try {
			setData(data.getBytes(encoding));
			addHeader(CONTENT_ENCODING, encoding);
			// Reached only when getBytes succeeded, so the header and charset are added only for a
			// supported encoding.
			contentType = appendCharset(contentType, encoding);
		} catch (UnsupportedEncodingException e) {
			logger.error("Unsupported encoding type: " + encoding, e);
			setData(data.getBytes());
		}
		
		setContentType(contentType);
	}
	
	/**
	 * For example, "text/plain" with "UTF-8" becomes "text/plain;charset=UTF-8", while a type that
	 * already contains "charset=" is returned unchanged.
	 */
	private static final String appendCharset(String contentType, String charset) {
		return (contentType.indexOf(charsetPrefix) == -1 ? 
		    new StringBuffer().append(contentType).append(";").append(charsetPrefix).append(charset).toString() : 
		        contentType);
	}
	
	public HttpPostRequest(String url, String contentType, byte[] data) {
		this(url);
		setContentType(contentType);
		setData(data);
	}
	
	public String getContentType() {
		return contentType;
	}
	
	protected void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public byte[] getData() {
		return data;
	}

	protected void setData(byte[] data) {
		this.data = data;
	}
	
	/**
	 * @see org.obtebex.mobile.net.HttpRequest#getMethod()
	 */
	public String getMethod() {
		return "POST";
	}
	
	/**
	 * @see org.obtebex.mobile.net.HttpRequest#compactForHistoricalReasons()
	 */
	public void compactForHistoricalReasons() {
	    super.compactForHistoricalReasons();
	    // Drops the body, so a later serialize writes no data key.
	    setData(null);
	}
	
	public IOProgressListener getUploadProgressListener() {
		return uploadProgressListener;
	}

	public void setUploadProgressListener(IOProgressListener uploadProgressListener) {
		this.uploadProgressListener = uploadProgressListener;
	}
	
	public JSONObject serialize() throws Exception {
		JSONObject json = super.serialize();
		
		if (getData() != null) {
			// The data key is written only when a body exists, matching the has check in
			// deserialize.
			json.put(dataKey, MakoService.serialize(getData()));
		}
		json.put(contentTypeKey, getContentType());
		
		return json;
	}
	
	public void deserialize(JSONObject json) throws Exception {
		super.deserialize(json);
		if (json.has(dataKey)) {
			setData(MakoService.getByteArray(json.getString(dataKey)));
		}
		// Unlike data, the content type is read without checking for the key.
		setContentType(json.getString(contentTypeKey));
	}
}
