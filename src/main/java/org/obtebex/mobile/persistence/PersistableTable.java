/*
 * A plain Hashtable subclass used as the stored form of objects such as Parameter; it adds only a
 * serialVersionUID.
 */
package org.obtebex.mobile.persistence;

import java.util.Hashtable;

/**
 * A Hashtable in which an object stores its state in serialized form, e.g. a header's name and
 * value (see org.obtebex.mobile.net.Parameter).
 */
public class PersistableTable extends Hashtable {

	private static final long serialVersionUID = 1L;

}
