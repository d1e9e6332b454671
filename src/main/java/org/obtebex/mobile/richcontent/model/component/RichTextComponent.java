/*
 * Holds one text run and the key of the descriptor that styles it; its length advances the
 * content-wide character offsets used for lines and selection.
 */
package org.obtebex.mobile.richcontent.model.component;

/**
 * A run of text; the content's text is the text of its text components in order.
 */
public class RichTextComponent extends AbstractRichComponent {

	private final String text;

	public RichTextComponent(String descriptorKey, String text) {
		super(descriptorKey);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
