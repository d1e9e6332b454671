/*
 * Clips a text component's offset range to a line, with getOffset counting the component's start
 * as the delineator does: the summed lengths of the text components before it, graphics adding
 * nothing.
 */
package org.obtebex.mobile.richcontent.util;

import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;
import org.obtebex.mobile.richcontent.model.component.RichTextComponent;

/**
 * The characters of a text component on a line, as content-wide offsets.
 */
public class RichTextComponents {

	/**
	 * @return the offset of the component's first character on the line
	 */
	public static int getStartingOffset(RichContent content, RichTextComponent component, Line line) {
		// Example: text "ab", an image, then text "cde" starts at 2, and on a line covering 3 to
		// 10 it spans 3 to 5. A component outside the line gives a start not below its end.
		return Math.max(getOffset(content, component), line.getStartingOffset());
	}

	/**
	 * @return the offset after the component's last character on the line
	 */
	public static int getEndingOffset(RichContent content, RichTextComponent component, Line line) {
		return Math.min(getOffset(content, component) + component.getText().length(),
			line.getEndingOffset());
	}

	private static int getOffset(RichContent content, RichTextComponent component) {
		int offset = 0;
		for (AbstractRichComponent each : content.getComponents()) {
			// Matches by identity; a component not in the content gets the full text length.
			if (each == component) {
				break;
			}
			if (each instanceof RichTextComponent) {
				offset += ((RichTextComponent) each).getText().length();
			}
		}
		return offset;
	}
}
