package org.obtebex.mobile.rt.persistence;

import java.io.Serializable;

/**
 * Marks a class whose instances may be persisted. It extends Serializable so that the stores,
 * which persist through Java serialization, accept every Persistable.
 */
public interface Persistable extends Serializable {

}
