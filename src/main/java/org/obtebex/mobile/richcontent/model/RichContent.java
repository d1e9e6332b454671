/*
 * Keeps the ordered components, a descriptor factory over the given descriptor table, and a
 * content-wide text built once from the text components. getDisplayInformation lays the content
 * out at a width through a delineator from the object factory and caches the result by width, so
 * later calls with the same width reuse it.
 */
package org.obtebex.mobile.richcontent.model;

import java.util.Hashtable;
import java.util.Vector;

import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;
import org.obtebex.mobile.richcontent.model.component.RichTextComponent;
import org.obtebex.mobile.richcontent.model.descriptor.ComponentDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.ComponentDescriptorFactory;
import org.obtebex.mobile.richcontent.util.RichContentObjectFactory;

/**
 * Text, image and rule components in order, with the descriptors their keys name. The text is
 * that of the text components, one after another; character offsets count in it.
 */
public class RichContent {

	private final Vector<AbstractRichComponent> components;
	private final ComponentDescriptorFactory componentDescriptorFactory;
	private final RichContentObjectFactory objectFactory;
	private final String text;
	private final Hashtable<Integer, RichContentDisplayInformation> displayInformationByWidth =
		new Hashtable<Integer, RichContentDisplayInformation>();

	public RichContent(Vector<AbstractRichComponent> components,
			Hashtable<String, ComponentDescriptor> descriptors, RichContentObjectFactory objectFactory) {
		// The Vector is stored as given, not copied; the text and cached layouts are computed from
		// it, so changes made to it afterward are not reflected in them.
		this.components = components;
		this.componentDescriptorFactory = new ComponentDescriptorFactory(descriptors);
		this.objectFactory = objectFactory;

		StringBuffer buffer = new StringBuffer();
		for (AbstractRichComponent component : components) {
			// Only text components add characters, so images and rules take no offsets; for
			// example, "ab", an image, then "cd" give "abcd" with "c" at offset 2.
			if (component instanceof RichTextComponent) {
				buffer.append(((RichTextComponent) component).getText());
			}
		}
		text = buffer.toString();
	}

	public Vector<AbstractRichComponent> getComponents() {
		return components;
	}

	public ComponentDescriptorFactory getComponentDescriptorFactory() {
		return componentDescriptorFactory;
	}

	public String getText() {
		return text;
	}

	/**
	 * The components broken into lines of at most this width, computed once per width.
	 */
	public RichContentDisplayInformation getDisplayInformation(int width) {
		// On a cache miss, a new delineator is made with the text's length, and its result is
		// stored under this width.
		RichContentDisplayInformation displayInformation = displayInformationByWidth.get(width);
		if (displayInformation == null) {
			displayInformation = objectFactory.createRichContentDelineator(text.length())
				.delineate(this, width);
			displayInformationByWidth.put(width, displayInformation);
		}
		return displayInformation;
	}
}
