/*
 * Builds HTTP request entries from URLs, bodies and parameter maps, then either sends each one at
 * once through the queue manager's entry sender or hands it to the queue manager to be queued.
 * Every createGetEntry and createPostEntry overload fills in defaults and ends in handleEntry,
 * which copies parameters onto the request, creates the entry class by reflection and attaches the
 * request and callback. The request method picks the path from the entry's queue definition, and
 * queueRequest forces the shared common queue. getRequestLogAsBytes writes queued statuses first,
 * then direct-request statuses grouped by queue definition.
 */
package org.obtebex.mobile.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import java.util.Iterator;
import java.util.Map;

import org.obtebex.mobile.net.queue.Entry;
import org.obtebex.mobile.net.queue.QueueDefinition;
import org.obtebex.mobile.net.queue.QueueManager;
import org.obtebex.mobile.net.queue.Status;
import org.obtebex.mobile.net.queue.StatusUtility;
import org.obtebex.android.persistence.UID;
import org.obtebex.mobile.util.Vectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class to manage HTTP requests.
 * 
 */
public class HttpManager {

	/**
	 * The common queue's UID is built from the UID class name plus a fixed suffix, so every
	 * HttpManager refers to the same queue identity.
	 */
	private static final UID commonQueueUid = new UID(UID.class.getName() + ".queue.common");

	private final Logger logger = LoggerFactory.getLogger(HttpManager.class);
	/**
	 * Used by queueRequest so that its entries go through the queue manager rather than being sent
	 * directly.
	 */
	private final QueueDefinition commonQueueDefinition = new QueueDefinition("common", commonQueueUid);

	private final QueueManager queueManager;

	public HttpManager(UID uid) {
		queueManager = new QueueManager(getClass().getName(), uid);
	}

	public HttpManager(UID persistentQueueStoreUid, String name) {
		queueManager = new QueueManager(name, persistentQueueStoreUid);
	}

	// --- Queue Management

	/**
     * Enqueue the given entry for execution, if its {@link QueueDefinition} is applicable.
     * Otherwise, execute the {@link Entry} immediately and callback to the associated method when finished.
     */
	public void request(Entry entry) {
		QueueDefinition queueDefinition = entry.getQueueDefinition();
		// A missing definition is treated like a direct one, so an entry without a queue
		// definition is sent on the calling thread.
		if (queueDefinition == null || queueDefinition.getType() == QueueDefinition.TYPE_DIRECT) {
			// Start and end of enqueue are marked back to back, so the status still records these
			// steps even though no queue is used.
			entry.getStatus().markStartEnqueue();
			entry.getStatus().markEndEnqueue();
			// The send repeats while the entry has a callback and its status says it should be
			// sent again; an entry without a callback is sent exactly once.
			do {
				queueManager.getEntrySender().run(entry, null, null);
			} while (entry.getHttpCallback() != null && entry.getStatus().shouldSend());
			return;
		} else {
			queueManager.enqueue(entry);
		}
	}

	public void clearQueue() {
		// Pending entries are cancelled first and the queues are cleared afterwards.
		queueManager.cancelAllWithBlocking();
		queueManager.clearAllWithBlocking();
	}

	public Entry sendGetRequest(String url) {
		// No queue definition is set, so request sends this entry directly and it has already been
		// sent when it is returned.
		Entry entry = createGetEntry(url, null);
		request(entry);

		return entry;
	}

	public void queueRequest(String url, Class httpCallback) {
		Entry entry = createGetEntry(url, httpCallback);
		// With the common definition set, request enqueues the entry unless that definition's type
		// is direct.
		entry.setQueueDefinition(commonQueueDefinition);
		request(entry);
	}

	// --- HTTP Request Entities

	public final QueueManager getQueueManager() {
		return queueManager;
	}

	/**
	 * Unlike the other overloads, this builds a plain Entry itself, adds no parameters and does
	 * not go through handleEntry.
	 */
	public Entry createEntry(HttpRequest httpRequest, Class httpCallback) {
		Entry entry = new Entry();
		entry.setHttpRequest(httpRequest);
		entry.setHttpCallback(httpCallback);
		return entry;
	}

	protected HttpRequest createGetRequest(String url) {
		return new HttpGetRequest(url);
	}

	protected HttpRequest createPostRequest(String url, String contentType, byte[] data) {
		return new HttpPostRequest(url, contentType, data);
	}

	public Entry createGetEntry(String url, Class httpCallback) {
		return createGetEntry(url, null, httpCallback);
	}

	public Entry createGetEntry(String url, Map parameters, Class httpCallback) {
		return createGetEntry(Entry.class, url, parameters, httpCallback);
	}

	public Entry createGetEntry(Class entryClass, String url, Class httpCallback) {
		return createGetEntry(entryClass, url, null, httpCallback);
	}

	public Entry createGetEntry(Class entryClass, String url, Map parameters, Class httpCallback) {
		return handleEntry(entryClass, createGetRequest(url), parameters, httpCallback);
	}

	public Entry createEntry(Class entryClass, HttpRequest httpRequest, Class httpCallback) {
		return handleEntry(entryClass, httpRequest, null, httpCallback);
	}

	public Entry createPostEntry(String url, String contentType, byte[] data, Class httpCallback) {
		return createPostEntry(url, contentType, data, null, httpCallback);
	}

	public Entry createPostEntry(String url, String contentType, byte[] data, Map parameters, Class httpCallback) {
		return createPostEntry(Entry.class, url, contentType, data, parameters, httpCallback);
	}

	public Entry createPostEntry(Class entryClass, String url, String contentType, byte[] data, Class httpCallback) {
		return createPostEntry(entryClass, url, contentType, data, null, httpCallback);
	}
	
	public Entry createPostEntry(Class entryClass, String url, String contentType, byte[] data, Map parameters, Class httpCallback) {
	    return handleEntry(entryClass, createPostRequest(url, contentType, data), parameters, httpCallback);
	}

	public Entry createEntry(Class entryClass, HttpRequest httpRequest, Map parameters, Class httpCallback) {
		return handleEntry(entryClass, httpRequest, parameters, httpCallback);
	}

	/**
	 * Parameter keys and values are cast to String; for example the map {"q": "x"} adds one
	 * parameter q with value x. Any failure, such as a non-String value or an entry class that
	 * cannot be created, is logged and null is returned instead of throwing.
	 */
	protected Entry handleEntry(Class entryClass, HttpRequest httpRequest, Map parameters, Class httpCallback) {
		Entry entry = null;

		try {
			if (parameters != null) {
				Iterator it = parameters.entrySet().iterator();

				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					httpRequest.addParameter((String) e.getKey(), (String) e.getValue());
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Sending request: " + httpRequest.getDebugString());
			}

			// newInstance needs an accessible no-argument constructor, and the cast needs an Entry
			// type; otherwise the catch below yields null.
			entry = (Entry) entryClass.newInstance();
			entry.setHttpRequest(httpRequest);

			entry.setHttpCallback(httpCallback);
		} catch (Throwable t) {
			logger.error("Error sending service request: ", t);
		}

		return entry;
	}

	// --- Form Post

	public Entry createFormPostEntry(String url, Map parameters) {
		// Form posts carry no callback, so a direct send of this entry runs once.
		return createEntry(Entry.class, new HttpFormPostRequest(url), parameters, null);
	}

	public Entry createEntry(HttpRequest httpRequest, Map parameters) {
		return createEntry(Entry.class, httpRequest, parameters, null);
	}

	public Entry createEntry(HttpRequest httpRequest) {
		return createEntry(Entry.class, httpRequest, null, null);
	}

	// --- Logging

	public byte[] getRequestLogAsBytes() throws IOException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// String.getBytes uses the platform default charset for every heading written here.
		os.write("----- Queued Requests ------\n\n".getBytes());
		queueManager.getQueuesAsBytes(os, false);

		// The subclass hook runs between the queued and direct sections, so its output appears
		// under the queued heading.
		writeAdditionalQueueManagersToLog(os);

		os.write("\n\n----- Direct Requests ------\n\n".getBytes());

		Enumeration enumer = StatusUtility.groupDirectStatusesByQueueDefinition().elements();
		while (enumer.hasMoreElements()) {

			Vector statuses = (Vector) enumer.nextElement();
			// Empty groups are skipped, which also keeps firstElement below from failing on an
			// empty vector.
			if (Vectors.isEmpty(statuses)) {
				continue;
			}

			// The group heading comes from the first status's definition; statuses with none are
			// labelled Ungrouped Requests.
			QueueDefinition def = ((Status) statuses.firstElement()).getQueueDefinition();
			String queueName = (def != null ? def.getName() : "Ungrouped Requests");
			os.write((queueName + "\n").getBytes());

			for (int i = 0; i < statuses.size(); i++) {
				Status status = (Status) statuses.elementAt(i);
				StatusUtility.writeStatus(status, os);
				os.write("\n".getBytes());
			}
			os.write("\n".getBytes());
		}

		return os.toByteArray();
	}

	/**
	 * Does nothing by default, so the log holds only this manager's queues unless a subclass
	 * writes more.
	 */
	protected void writeAdditionalQueueManagersToLog(ByteArrayOutputStream os) throws IOException {
		// Override in subclass to write out additional QueueManagers.
	}
}
