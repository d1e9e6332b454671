/*
 * Supplies Android measurements to the shared line-breaking code: character widths and line
 * height, both taken through Paints from the paint that the display information's PaintFactory
 * gives for a text descriptor. Because PaintFactory caches paints, repeated measurements of one
 * descriptor reuse the same paint.
 */
package org.obtebex.android.widgets.richcontent;

import org.obtebex.android.util.paint.Paints;
import org.obtebex.android.util.paint.SafePaint;
import org.obtebex.android.widgets.model.AndroidRichContentDisplayInformation;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentDescriptor;
import org.obtebex.mobile.richcontent.util.AbstractRichContentDelineator;

/**
 * Breaks a content into lines, measuring its text with the paints the display information makes.
 */
public class RichContentDelineator extends AbstractRichContentDelineator {

	/**
	 * Creates its own Android display information, so this delineator starts with an empty paint
	 * cache.
	 */
	public RichContentDelineator(int textLength) {
		this(textLength, new AndroidRichContentDisplayInformation());
	}

	/**
	 * @param displayInformation an AndroidRichContentDisplayInformation
	 */
	public RichContentDelineator(int textLength, RichContentDisplayInformation displayInformation) {
		// The display information must be an AndroidRichContentDisplayInformation, because
		// getPaint casts it and would throw ClassCastException otherwise.
		super(textLength, displayInformation);
	}

	protected float[] getCharacterWidths(TextualComponentDescriptor descriptor, String text) {
		return Paints.getCharacterWidths(getPaint(descriptor), text);
	}

	protected int getTextHeight(TextualComponentDescriptor descriptor) {
		return Paints.getTextHeight(getPaint(descriptor));
	}

	private SafePaint getPaint(TextualComponentDescriptor descriptor) {
		return ((AndroidRichContentDisplayInformation) getDisplayInformation()).getPaintFactory()
			.getPaint(descriptor);
	}
}
