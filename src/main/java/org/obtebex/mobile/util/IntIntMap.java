/*
 * Contract for int-to-int maps whose lookup and update results use -1 to mean absent.
 */
package org.obtebex.mobile.util;

/**
 * A map from int keys to int values. -1 stands for "absent" in the results of get, put and
 * remove.
 */
public interface IntIntMap {

	/**
	 * A stored value of -1 looks the same as a missing key in get, put and remove, so only
	 * containsKey tells them apart.
	 */
	boolean containsKey(int key);

	/**
	 * @return the value for key, or -1 when absent.
	 */
	int get(int key);

	/**
	 * @return the previous value for key, or -1 when there was none.
	 */
	int put(int key, int value);

	/**
	 * @return the removed value, or -1 when key was absent.
	 */
	int remove(int key);

	int size();

}
