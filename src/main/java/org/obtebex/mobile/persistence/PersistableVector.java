/*
 * A Vector marked Persistable so it can be stored where Persistable is required; it adds nothing
 * else.
 */
package org.obtebex.mobile.persistence;

import java.util.Vector;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * A Vector that can be persisted.
 */
public class PersistableVector extends Vector implements Persistable {

	private static final long serialVersionUID = 1L;

}
