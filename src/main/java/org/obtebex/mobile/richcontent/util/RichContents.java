/*
 * Looks up one laid-out line by its index; an index outside the line list throws from the list's
 * get.
 */
package org.obtebex.mobile.richcontent.util;

import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;

public class RichContents {

	public static Line getLine(RichContentDisplayInformation displayInformation, int index) {
		return displayInformation.getLines().get(index);
	}
}
