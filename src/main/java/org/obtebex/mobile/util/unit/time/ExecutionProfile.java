/*
 * Keeps two Vectors: sections holds every section in start order and is what toString walks, and
 * running is a stack of the sections not yet ended. Starting a section pushes it onto running,
 * with the stack's current size as its depth. endLastStarted pops one section; endExecutionProfile
 * pops down to and including the group it finds. Every public method is synchronized on the
 * profile, so several threads can share one.
 */
package org.obtebex.mobile.util.unit.time;

import java.util.Vector;

/**
 * Times the sections of a piece of work. Sections nest: a section started while another runs is
 * timed inside it. start(String)/endLastStarted() time a step; startExecutionProfile(String)/
 * endExecutionProfile(String) time a named group of steps, and ending the group also ends any
 * step inside it still running. toString() lists every section with its duration in ms.
 */
public class ExecutionProfile {

	private final String name;
	/**
	 * -1 until start() or the first section sets it; toString prints a total only once it is set.
	 */
	private long startTime = -1;
	/**
	 * Grows for the profile's whole life; ended sections stay here for toString.
	 */
	private final Vector sections = new Vector();
	/**
	 * The top of this stack is the section that endLastStarted ends next.
	 */
	private final Vector running = new Vector();

	public ExecutionProfile() {
		this(null);
	}

	public ExecutionProfile(String name) {
		this.name = name;
	}

	/**
	 * Starts the profile's own clock, from which toString() gives the total time.
	 */
	public synchronized void start() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Starts a step named name inside the section last started and still running.
	 */
	public synchronized void start(String name) {
		startSection(name, false);
	}

	/**
	 * Ends the section last started and still running; nothing happens when none runs.
	 */
	public synchronized void endLastStarted() {
		if (!running.isEmpty()) {
			Section section = (Section) running.lastElement();
			running.removeElementAt(running.size() - 1);
			section.end = System.currentTimeMillis();
		}
	}

	/**
	 * Starts a named group of steps inside the section last started and still running.
	 */
	public synchronized void startExecutionProfile(String name) {
		startSection(name, true);
	}

	/**
	 * Ends the latest running group named name, and every section started inside it that still
	 * runs. Nothing happens when no such group runs.
	 */
	public synchronized void endExecutionProfile(String name) {
		// Searches from the top, so when two open groups share a name, the inner one is ended.
		for (int i = running.size() - 1; i >= 0; i--) {
			Section section = (Section) running.elementAt(i);
			if (section.group && section.name.equals(name)) {
				// Pops everything above index i and then the group itself: with running [A, G, s1,
				// s2] and G at index 1, three pops end s2, s1 and G.
				while (running.size() > i) {
					endLastStarted();
				}
				return;
			}
		}
	}

	private void startSection(String name, boolean group) {
		long now = System.currentTimeMillis();
		// The first section starts the profile clock when start() was never called.
		if (startTime < 0) {
			startTime = now;
		}
		// String.valueOf turns a null name into "null", so section.name.equals in
		// endExecutionProfile never meets null.
		Section section = new Section(String.valueOf(name), group, running.size(), now);
		sections.addElement(section);
		running.addElement(section);
	}

	/**
	 * The profile's name and time so far, then one line per section, indented by its depth,
	 * with its duration or the time it has run so far ("running").
	 */
	public synchronized String toString() {
		long now = System.currentTimeMillis();
		StringBuffer buffer = new StringBuffer("ExecutionProfile[");
		// A profile created without a name prints as ExecutionProfile[null].
		buffer.append(name).append("]");
		if (startTime >= 0) {
			buffer.append(": ").append(now - startTime).append(" ms");
		}
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.elementAt(i);
			buffer.append("\n");
			// Runs depth + 1 times, so top-level sections get two spaces and each deeper level
			// adds two more.
			for (int d = 0; d <= section.depth; d++) {
				buffer.append("  ");
			}
			buffer.append(section.name).append(": ");
			// end stays -1 while a section runs, so its time so far is taken against the same now
			// as the total.
			if (section.end < 0) {
				buffer.append(now - section.start).append(" ms (running)");
			} else {
				buffer.append(section.end - section.start).append(" ms");
			}
		}
		return buffer.toString();
	}

	/**
	 * end is set once, by endLastStarted; group marks the sections that endExecutionProfile may
	 * match by name.
	 */
	private static final class Section {
		private final String name;
		private final boolean group;
		private final int depth;
		private final long start;
		private long end = -1;

		private Section(String name, boolean group, int depth, long start) {
			this.name = name;
			this.group = group;
			this.depth = depth;
			this.start = start;
		}
	}

}
