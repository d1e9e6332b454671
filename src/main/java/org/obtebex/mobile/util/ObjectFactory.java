package org.obtebex.mobile.util;

/**
 * Creates the platform's implementations of library objects.
 */
public interface ObjectFactory {

}
