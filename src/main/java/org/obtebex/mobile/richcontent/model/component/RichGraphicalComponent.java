/*
 * A component with only a descriptor key; RichContent skips it when building the text, so it takes
 * no offsets.
 */
package org.obtebex.mobile.richcontent.model.component;

/**
 * An image or a rule, as its descriptor says. It holds no characters of the content's text.
 */
public class RichGraphicalComponent extends AbstractRichComponent {

	public RichGraphicalComponent(String descriptorKey) {
		super(descriptorKey);
	}
}
