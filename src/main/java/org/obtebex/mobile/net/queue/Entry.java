/*
 * A mutable holder that carries one request from a queue or a direct send through EntrySender to
 * the callback. Its fields use plain setters with no synchronization, and the response is set only
 * after the send.
 */
package org.obtebex.mobile.net.queue;

import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.net.HttpResponse;

/**
 * A request to send, with its queue definition (none: sent directly), the class called back with
 * the response, its status and, once sent, its response.
 */
public class Entry {

	private HttpRequest httpRequest;
	private HttpResponse httpResponse;
	private Class httpCallback;
	private QueueDefinition queueDefinition;
	/**
	 * Created with the entry and never replaced, so the status always reads its request and queue
	 * definition from this same entry.
	 */
	private final Status status = new Status(this);

	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	public void setHttpRequest(HttpRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	public void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	/**
	 * @return a class implementing HttpCallback, or null.
	 */
	public Class getHttpCallback() {
		return httpCallback;
	}

	public void setHttpCallback(Class httpCallback) {
		this.httpCallback = httpCallback;
	}

	public QueueDefinition getQueueDefinition() {
		return queueDefinition;
	}

	public void setQueueDefinition(QueueDefinition queueDefinition) {
		this.queueDefinition = queueDefinition;
	}

	public Status getStatus() {
		return status;
	}
}
