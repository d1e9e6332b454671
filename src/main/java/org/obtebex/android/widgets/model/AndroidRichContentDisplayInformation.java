/*
 * Adds a PaintFactory to the shared display information, so each display information keeps its own
 * cache of paints, which the delineator fetches to measure text.
 */
package org.obtebex.android.widgets.model;

import org.obtebex.android.widgets.util.PaintFactory;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;

/**
 * The lines of a content at one width, with the paints its text is measured and drawn with.
 */
public class AndroidRichContentDisplayInformation extends RichContentDisplayInformation {

	private final PaintFactory paintFactory = new PaintFactory();

	public PaintFactory getPaintFactory() {
		return paintFactory;
	}
}
