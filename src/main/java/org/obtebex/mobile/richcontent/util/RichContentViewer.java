/*
 * Binds a content to a display: the subclass gives the width and redraws regions, the content is
 * asked for its layout at that width on each getDisplayInformation call, and the Selection made on
 * first request calls back into both.
 */
package org.obtebex.mobile.richcontent.util;

import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;

/**
 * Shows a content at the platform's width, with a text selection in it.
 */
public abstract class RichContentViewer {

	private final RichContent content;
	private Selection selection;

	public RichContentViewer(RichContent content) {
		this.content = content;
	}

	public RichContent getContent() {
		return content;
	}

	public Selection getSelection() {
		if (selection == null) {
			// Created on first request and kept, so every caller shares one Selection bound to
			// this viewer.
			selection = new Selection(this);
		}
		return selection;
	}

	public RichContentDisplayInformation getDisplayInformation() {
		return getContent().getDisplayInformation(getDisplayWidth());
	}

	public abstract int getDisplayWidth();

	/**
	 * Redraws what lies between these y values, counted from the top of the first line.
	 */
	public abstract void invalidate(int top, int bottom);
}
