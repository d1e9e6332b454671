/*
 * Holds a first-in, first-out list of entries, guarded by the manager's own monitor, and empties
 * it on one daemon worker thread. The worker takes the head under the lock, records it in current,
 * sends it through EntrySender outside the lock, then clears current and notifies. enqueue and the
 * blocking cancel and clear calls use the same monitor, waking one another with wait and
 * notifyAll.
 */
package org.obtebex.mobile.net.queue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.obtebex.android.persistence.UID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queues entries and sends them one at a time, in order, on its own thread (started with the
 * first entry). The queue is kept in memory under its name and UID.
 */
public class QueueManager {

	private static final Logger log = LoggerFactory.getLogger(QueueManager.class);

	private final String name;
	private final UID uid;
	private final EntrySender entrySender = new EntrySender();
	private final Vector entries = new Vector();
	/** The entry being sent, or null. */
	private Entry current;
	/**
	 * Created by the first enqueue and kept; later enqueues only notify it.
	 */
	private Thread worker;

	public QueueManager(String name, UID uid) {
		this.name = name;
		this.uid = uid;
	}

	public EntrySender getEntrySender() {
		return entrySender;
	}

	public synchronized void enqueue(Entry entry) {
		entry.getStatus().markStartEnqueue();
		entries.addElement(entry);
		entry.getStatus().markEndEnqueue();
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					sendEntries();
				}
			}, name);
			worker.setDaemon(true);
			worker.start();
		}
		// Wakes the worker if it is waiting on an empty queue. Callers blocked on current also
		// wake, check it again and go back to waiting.
		notifyAll();
	}

	private void sendEntries() {
		while (true) {
			Entry entry;
			synchronized (this) {
				while (entries.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt while the queue is empty ends the worker's loop.
						return;
					}
				}
				entry = (Entry) entries.firstElement();
				entries.removeElementAt(0);
				current = entry;
			}
			try {
				// Sent outside the lock, so enqueue, the queue dump and the blocking calls can run
				// while a request is in flight.
				entrySender.run(entry, this, null);
			} catch (RuntimeException e) {
				log.error("Error sending a queued entry", e);
			} finally {
				// Inside finally, so current is cleared and blocked callers wake even when the
				// send throws.
				synchronized (this) {
					current = null;
					notifyAll();
				}
			}
		}
	}

	/**
	 * Cancels the request of every entry waiting and of the one being sent, then waits until
	 * that one is done.
	 */
	public synchronized void cancelAllWithBlocking() {
		// Only cancels: the waiting entries stay queued, and the worker still hands their
		// cancelled requests to the sender.
		for (int i = 0; i < entries.size(); i++) {
			((Entry) entries.elementAt(i)).getHttpRequest().cancel();
		}
		if (current != null) {
			current.getHttpRequest().cancel();
		}
		waitForCurrent();
	}

	/**
	 * Removes every entry waiting, then waits until the one being sent is done.
	 */
	public synchronized void clearAllWithBlocking() {
		entries.removeAllElements();
		waitForCurrent();
	}

	private void waitForCurrent() {
		while (current != null) {
			try {
				wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns at once, so the caller may return while
				// an entry is still being sent.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Writes the queue's name, then one line per entry being sent or waiting (its status).
	 * 
	 * @param withRequests true to follow each line with the entry's request as JSON.
	 */
	public void getQueuesAsBytes(OutputStream os, boolean withRequests) throws IOException {
		// Copies current and the waiting entries under the lock, then writes without it, so a slow
		// stream does not hold up the worker.
		Vector all = new Vector();
		synchronized (this) {
			if (current != null) {
				all.addElement(current);
			}
			for (int i = 0; i < entries.size(); i++) {
				all.addElement(entries.elementAt(i));
			}
		}
		os.write((name + "\n").getBytes("UTF-8"));
		for (int i = 0; i < all.size(); i++) {
			Entry entry = (Entry) all.elementAt(i);
			StatusUtility.writeStatus(entry.getStatus(), os);
			os.write("\n".getBytes("UTF-8"));
			if (withRequests) {
				try {
					os.write((entry.getHttpRequest().serialize().toString() + "\n").getBytes("UTF-8"));
				} catch (Exception e) {
					throw new IOException(e.toString());
				}
			}
		}
	}
}
