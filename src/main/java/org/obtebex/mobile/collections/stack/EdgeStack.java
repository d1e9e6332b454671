/*
 * Declares a double-ended stack whose elements are read, popped and pushed at either the head or
 * the tail.
 */
package org.obtebex.mobile.collections.stack;

/**
 * A stack that is pushed and popped at both ends, its head and its tail.
 */
public interface EdgeStack {

	Object head();

	Object tail();

	void popHead();

	void popHead(int amount);

	void popTail();

	void popTail(int amount);

	boolean pushHead(Object obj);

	boolean pushTail(Object obj);

}
