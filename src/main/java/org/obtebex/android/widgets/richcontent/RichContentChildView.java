package org.obtebex.android.widgets.richcontent;

/**
 * A view of one component on a line of a RichContentView.
 */
public interface RichContentChildView {

	/**
	 * @return the width the component needs, known before layout
	 */
	int getContentWidth();
}
