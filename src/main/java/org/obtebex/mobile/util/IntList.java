/*
 * Contract for a list of ints that is read by index and grows through add.
 */
package org.obtebex.mobile.util;

/**
 * A growable list of ints.
 */
public interface IntList {

	int get(int index);

	int size();

	void add(int value);

}
