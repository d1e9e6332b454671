package org.obtebex.mobile.net.queue;

import org.obtebex.mobile.net.HttpResponse;

/**
 * The timeline and outcome of an entry: when it was enqueued and sent, and the code it got.
 */
public class Status {

	private final Entry entry;
	private long startEnqueue = -1;
	private long endEnqueue = -1;
	private long startSend = -1;
	private long endSend = -1;
	private int code;
	private boolean sent;

	public Status(Entry entry) {
		this.entry = entry;
	}

	public void markStartEnqueue() {
		startEnqueue = System.currentTimeMillis();
	}

	public void markEndEnqueue() {
		endEnqueue = System.currentTimeMillis();
	}

	public void markStartSend() {
		startSend = System.currentTimeMillis();
	}

	/**
	 * @param response the response, or null when none came (code -1).
	 */
	public void markEndSend(HttpResponse response) {
		endSend = System.currentTimeMillis();
		code = (response == null ? -1 : response.getCode());
		sent = true;
	}

	/**
	 * @return true until the entry has been sent once.
	 */
	public boolean shouldSend() {
		return !sent;
	}

	public int getCode() {
		return code;
	}

	public QueueDefinition getQueueDefinition() {
		return entry.getQueueDefinition();
	}

	/**
	 * @return e.g. "GET http://h/x: code 200, enqueued 0 ms, sent in 15 ms"; "not sent" before
	 * the send has ended.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(entry.getHttpRequest() == null ? "(no request)" : entry.getHttpRequest().getDebugString());
		buffer.append(": ");
		if (sent) {
			buffer.append("code ").append(code);
		} else {
			buffer.append("not sent");
		}
		if (startEnqueue >= 0 && endEnqueue >= 0) {
			buffer.append(", enqueued ").append(endEnqueue - startEnqueue).append(" ms");
		}
		if (sent && startSend >= 0) {
			buffer.append(", sent in ").append(endSend - startSend).append(" ms");
		}
		return buffer.toString();
	}
}
