/*
 * Holds the lines of one layout in a list that getLines returns itself, not a copy, so callers
 * fill and read the same list.
 */
package org.obtebex.mobile.richcontent.model;

import java.util.List;
import java.util.Vector;

/**
 * The lines of a content laid out at one width.
 */
public class RichContentDisplayInformation {

	private final List<Line> lines = new Vector<Line>();

	public List<Line> getLines() {
		return lines;
	}
}
