/*
 * Base of the content's components; it holds only the key used to look up a descriptor in the
 * content's descriptor table.
 */
package org.obtebex.mobile.richcontent.model.component;

/**
 * A part of a rich content, laid out with the descriptor its key names in the content.
 */
public abstract class AbstractRichComponent {

	private final String descriptorKey;

	protected AbstractRichComponent(String descriptorKey) {
		this.descriptorKey = descriptorKey;
	}

	public String getDescriptorKey() {
		return descriptorKey;
	}
}
