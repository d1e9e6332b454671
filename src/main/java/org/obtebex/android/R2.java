/*
 * Looks up a fixed set of colour, dimension and view-id resource ids by name through
 * ResourceUtility, once per process, and exposes them as final fields grouped like R's nested
 * classes. instance builds the single object on its first call while holding the class lock.
 */
package org.obtebex.android;

import android.content.Context;

import org.obtebex.android.util.ResourceUtility;

/**
 * The library's resource ids, resolved by name at run time in the host application's resources,
 * since the library has no R of its own. A field is 0 where the application has no such
 * resource.
 */
public class R2 {

	private static R2 instance;

	public static synchronized R2 instance(Context context) {
		// The first Context wins: later calls return the cached object even when they pass a
		// different Context.
		if (instance == null) {
			instance = new R2(context);
		}
		return instance;
	}

	public final Color color;
	public final Dimen dimen;
	public final Id id;

	private R2(Context context) {
		ResourceUtility resources = ResourceUtility.instance();
		color = new Color(context, resources);
		dimen = new Dimen(context, resources);
		id = new Id(context, resources);
	}

	public static class Color {
		public final int dragndrop_background;
		public final int rich_content_selection_color;

		private Color(Context context, ResourceUtility resources) {
			// Colours go through getColorId; the other groups use getId with a resource type name.
			dragndrop_background = resources.getColorId(context, "dragndrop_background");
			rich_content_selection_color = resources.getColorId(context, "rich_content_selection_color");
		}
	}

	public static class Dimen {
		public final int normal_height;
		public final int expanded_height;

		private Dimen(Context context, ResourceUtility resources) {
			normal_height = resources.getId(context, "normal_height", "dimen");
			expanded_height = resources.getId(context, "expanded_height", "dimen");
		}
	}

	public static class Id {
		public final int dragger;

		private Id(Context context, ResourceUtility resources) {
			dragger = resources.getId(context, "dragger", "id");
		}
	}
}
