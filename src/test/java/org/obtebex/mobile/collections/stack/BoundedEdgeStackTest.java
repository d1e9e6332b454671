/*
 * Checks BoundedEdgeStack, a fixed-capacity sequence pushed and popped at both its head and its
 * tail. It also checks the exceptions for pushing past capacity, popping from empty, and asking to
 * pop more elements than it holds.
 */
package org.obtebex.mobile.collections.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.collections.BufferOverflowException;
import org.apache.commons.collections.BufferUnderflowException;
import org.junit.Test;

public class BoundedEdgeStackTest {

	@Test
	public void pushesAndPopsAtBothEdgesAcrossTheWrap() {
		BoundedEdgeStack stack = new BoundedEdgeStack(3);
		stack.pushTail("a");
		stack.pushTail("b");
		// After tail pushes of a and b, pushing c at the head gives c, a, b.
		stack.pushHead("c");
		assertEquals("c", stack.head());
		assertEquals("b", stack.tail());
		assertEquals(3, stack.size());
		stack.popTail();
		assertEquals("a", stack.tail());
		// popTail removed b, leaving c and a, so popping two at the head empties the stack.
		stack.popHead(2);
		assertTrue(stack.isEmpty());
	}

	@Test
	public void overflowAndUnderflowThrow() {
		BoundedEdgeStack stack = new BoundedEdgeStack(2);
		stack.pushHead("a");
		stack.pushTail("b");
		try {
			stack.pushHead("c");
			fail();
		} catch (BufferOverflowException expected) {
		}
		try {
			// A count of 3 exceeds the size of 2 and throws IllegalArgumentException rather than
			// an underflow, and both elements stay.
			stack.popTail(3);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(2, stack.size());
		}
		stack.popTail(2);
		try {
			stack.popTail();
			fail();
		} catch (BufferUnderflowException expected) {
		}
		try {
			// An empty stack underflows at the head just as at the tail.
			stack.popHead(1);
			fail();
		} catch (BufferUnderflowException expected) {
		}
	}
}
