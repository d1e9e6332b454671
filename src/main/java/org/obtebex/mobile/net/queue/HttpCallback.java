package org.obtebex.mobile.net.queue;

/**
 * Called back when an entry has been sent. An Entry names the implementing class, which needs a
 * public no-argument constructor: a new instance handles each response.
 */
public interface HttpCallback {

	/**
	 * @param entry the entry sent; its response is entry.getHttpResponse().
	 */
	void handleResponse(Entry entry);
}
