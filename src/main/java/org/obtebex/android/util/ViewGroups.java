/*
 * Walks an Android view tree by hand: hit-testing a point down to the deepest view, summing
 * offsets up to an ancestor, and collecting descendants of a class. All three use getLeft and
 * getTop, which are positions within the direct parent, without scroll offsets.
 */
package org.obtebex.android.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Vector;

public class ViewGroups {

	/**
	 * @return the deepest descendant under the point, given in the group's coordinates, or null
	 */
	public static View getChildViewForCoordinates(ViewGroup group, float x, float y) {
		// Scans from the last child because later children draw on top, so the child visible where
		// views overlap wins.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				View descendant = null;
				if (child instanceof ViewGroup) {
					// Shifts the point into the child's coordinates, e.g. x 50 over a child at
					// left 30 becomes 20.
					descendant = getChildViewForCoordinates((ViewGroup) child, x - child.getLeft(),
						y - child.getTop());
				}
				// A group that is hit but has no child under the point is itself the result.
				return descendant == null ? child : descendant;
			}
		}
		return null;
	}

	/**
	 * @return the descendant's left edge in the ancestor's coordinates
	 */
	public static int getLeftInParent(ViewGroup ancestor, View descendant) {
		return getPositionInParent(ancestor, descendant, false);
	}

	/**
	 * @return the descendant's top edge in the ancestor's coordinates
	 */
	public static int getTopInParent(ViewGroup ancestor, View descendant) {
		return getPositionInParent(ancestor, descendant, true);
	}

	private static int getPositionInParent(ViewGroup ancestor, View descendant, boolean top) {
		int position = 0;
		// Adds each level's offset until the ancestor is reached; the ancestor must be on the
		// descendant's parent chain for the walk to stop.
		for (View view = descendant; view != ancestor; view = (View) view.getParent()) {
			position += top ? view.getTop() : view.getLeft();
		}
		return position;
	}

	/**
	 * @return the descendants of this type, depth first, in child order
	 */
	public static <T> List<T> getChildrenForTypeRecursively(ViewGroup group, Class<T> type) {
		List<T> children = new Vector<T>();
		addChildrenForTypeRecursively(group, type, children);
		return children;
	}

	private static <T> void addChildrenForTypeRecursively(ViewGroup group, Class<T> type,
			List<T> children) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				// A matching group is added before its descendants, and its children are still
				// searched.
				children.add(type.cast(child));
			}
			if (child instanceof ViewGroup) {
				addChildrenForTypeRecursively((ViewGroup) child, type, children);
			}
		}
	}
}
