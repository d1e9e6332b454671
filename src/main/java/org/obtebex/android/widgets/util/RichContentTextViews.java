/*
 * Tests whether a text view's rows overlap a band of rows, where touching edges do not count: a
 * view at 100 with height 20 misses a band starting at 120.
 */
package org.obtebex.android.widgets.util;

import org.obtebex.android.util.ViewGroups;
import org.obtebex.android.widgets.richcontent.RichContentTextView;

public class RichContentTextViews {

	/**
	 * @return true when the view's rows, in its RichContentView's coordinates, overlap the rows
	 *         from top to bottom
	 */
	public static boolean isViewInRegion(RichContentTextView textView, int top, int bottom) {
		int viewTop = ViewGroups.getTopInParent(textView.getRichContentView(), textView);
		return viewTop < bottom && viewTop + textView.getHeight() > top;
	}
}
