/*
 * Keeps a process-wide list of the statuses of entries sent without a queue, to which each direct
 * send adds one, and groups or prints statuses for reporting.
 */
package org.obtebex.mobile.net.queue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The record of the statuses of directly sent entries, and status output.
 */
public class StatusUtility {

	/**
	 * Key for statuses without a queue definition, since a Hashtable cannot take a null key.
	 */
	private static final String UNGROUPED = "";

	private static final Vector directStatuses = new Vector();

	/**
	 * Records the status of an entry sent directly, not through a queue.
	 */
	static void addDirectStatus(Status status) {
		directStatuses.addElement(status);
	}

	/**
	 * @return the direct statuses in the order they were recorded, grouped in Vectors by the name
	 * of their queue definition; statuses without one form one group.
	 */
	public static Hashtable groupDirectStatusesByQueueDefinition() {
		Hashtable groups = new Hashtable();
		// Locks the Vector during the walk; addElement in addDirectStatus locks the same Vector,
		// so a concurrent add waits until grouping ends.
		synchronized (directStatuses) {
			for (int i = 0; i < directStatuses.size(); i++) {
				Status status = (Status) directStatuses.elementAt(i);
				String key = (status.getQueueDefinition() == null ? UNGROUPED : status.getQueueDefinition().getName());
				Vector group = (Vector) groups.get(key);
				if (group == null) {
					group = new Vector();
					groups.put(key, group);
				}
				group.addElement(status);
			}
		}
		return groups;
	}

	/**
	 * Writes the status's one-line description (Status.toString()) in UTF-8.
	 */
	public static void writeStatus(Status status, OutputStream os) throws IOException {
		os.write(status.toString().getBytes("UTF-8"));
	}
}
