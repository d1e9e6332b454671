/*
 * Sends one entry on the calling thread. It records the status of a direct send, times the send,
 * keeps the response (null after an IOException), then builds the entry's callback class by
 * reflection and passes it the entry. QueueManager calls it from its worker thread, passing itself
 * as the queue.
 */
package org.obtebex.mobile.net.queue;

import java.io.IOException;

import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpSender;
import org.obtebex.mobile.rt.net.MobileHttpSender;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends one entry synchronously and hands the response to its callback class.
 */
public class EntrySender {

	private static final Logger log = LoggerFactory.getLogger(EntrySender.class);

	/**
	 * Sends the entry's request, stores the response in the entry (null if the sender threw),
	 * marks its status sent, then calls a new instance of its HttpCallback class, if any.
	 * 
	 * @param queue the queue the entry comes from; null for an entry sent directly, whose status
	 * goes in the direct record (StatusUtility).
	 * @param sender null for MobileHttpSender.instance().
	 */
	public void run(Entry entry, QueueManager queue, HttpSender sender) {
		if (sender == null) {
			sender = MobileHttpSender.instance();
		}
		Status status = entry.getStatus();
		if (queue == null) {
			// Recorded before the send, so the direct record lists the entry while its request is
			// in flight.
			StatusUtility.addDirectStatus(status);
		}
		status.markStartSend();
		HttpResponse response = null;
		try {
			// Only IOException is caught here; a RuntimeException from the sender leaves before
			// the status is marked sent, and QueueManager logs it.
			response = sender.send(entry.getHttpRequest(), new ExecutionProfile(entry.getHttpRequest().getUrl()));
		} catch (IOException e) {
			log.error("Error sending " + entry.getHttpRequest().getDebugString(), e);
		}
		entry.setHttpResponse(response);
		status.markEndSend(response);

		// The callback runs even when the send failed, so it gets a null response then; a class
		// that does not implement HttpCallback throws ClassCastException.
		if (entry.getHttpCallback() != null) {
			try {
				((HttpCallback) entry.getHttpCallback().newInstance()).handleResponse(entry);
			} catch (InstantiationException e) {
				log.error("Cannot create the callback " + entry.getHttpCallback(), e);
			} catch (IllegalAccessException e) {
				log.error("Cannot create the callback " + entry.getHttpCallback(), e);
			}
		}
	}
}
