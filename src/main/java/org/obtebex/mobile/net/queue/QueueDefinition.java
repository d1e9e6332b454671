/*
 * An immutable description of a queue: its name, UID and send type, TYPE_QUEUED unless a type is
 * given.
 */
package org.obtebex.mobile.net.queue;

import org.obtebex.android.persistence.UID;

/**
 * Names a queue and how its entries are sent.
 */
public class QueueDefinition {

	/** Entries are queued and sent in order on the queue's own thread. */
	public static final int TYPE_QUEUED = 1;
	/** Entries are sent at once on the caller's thread. */
	public static final int TYPE_DIRECT = 3;

	private final String name;
	private final UID uid;
	/**
	 * Only TYPE_QUEUED and TYPE_DIRECT are defined, but the constructor stores any int.
	 */
	private final int type;

	public QueueDefinition(String name, UID uid) {
		this(name, uid, TYPE_QUEUED);
	}

	public QueueDefinition(String name, UID uid, int type) {
		this.name = name;
		this.uid = uid;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
