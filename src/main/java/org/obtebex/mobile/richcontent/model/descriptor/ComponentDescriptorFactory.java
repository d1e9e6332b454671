/*
 * Maps descriptor keys to descriptors; each component's getDescriptorKey is looked up here when
 * its content is laid out.
 */
package org.obtebex.mobile.richcontent.model.descriptor;

import java.util.Hashtable;

/**
 * The descriptors of a content, by the keys its components name.
 */
public class ComponentDescriptorFactory {

	private final Hashtable<String, ComponentDescriptor> descriptors;

	public ComponentDescriptorFactory(Hashtable<String, ComponentDescriptor> descriptors) {
		this.descriptors = descriptors;
	}

	/**
	 * Returns null for a key with no descriptor, and Hashtable throws NullPointerException for a
	 * null key.
	 */
	public ComponentDescriptor getComponentDescriptor(String key) {
		return descriptors.get(key);
	}
}
