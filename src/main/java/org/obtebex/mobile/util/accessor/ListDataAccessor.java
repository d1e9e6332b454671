/*
 * Contract that lets code read a list's size and its elements by index without knowing the list's
 * type.
 */
package org.obtebex.mobile.util.accessor;

/**
 * Random access to the elements of a list.
 */
public interface ListDataAccessor {

	int size();

	Object get(int index);

}
