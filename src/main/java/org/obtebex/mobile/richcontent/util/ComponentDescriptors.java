/*
 * Shared indentation arithmetic, used when lines are built so that component placement agrees
 * wherever it is reckoned.
 */
package org.obtebex.mobile.richcontent.util;

import org.obtebex.mobile.richcontent.model.descriptor.ComponentDescriptor;

public class ComponentDescriptors {

	/**
	 * The x at which a component starts on a line whose content is lineWidth wide: at least its
	 * block indentation, then moved on by its inline indentation, both fractions of the available
	 * width. Example: line width 50, available width 300, inline indentation 0.1 give 80.
	 */
	public static int getComponentXPositionAfterIndentation(int lineWidth, int availableWidth,
			ComponentDescriptor descriptor) {
		int blockPosition = (int) (descriptor.getBlockIndentation() * availableWidth);
		int inlineIndentation = (int) (descriptor.getInlineIndentation() * availableWidth);
		return Math.max(lineWidth, blockPosition) + inlineIndentation;
	}
}
