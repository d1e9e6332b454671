/*
 * Pads one edge of an Android View while keeping the other three, by reading the current paddings
 * and passing them back unchanged to setPadding.
 */
package org.obtebex.android.util;

import android.view.View;

public class Views {

	/**
	 * Sets the left padding and keeps the others.
	 */
	public static void setPaddingLeft(View view, int left) {
		view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}

	/**
	 * Sets the top padding and keeps the others.
	 */
	public static void setPaddingTop(View view, int top) {
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
	}
}
