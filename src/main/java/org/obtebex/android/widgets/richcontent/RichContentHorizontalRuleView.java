/*
 * Draws a rule as a filled rectangle whose size is fixed when the view is built. The width comes
 * from the descriptor, given the RichContentView's available width, and the height and colour come
 * from the descriptor.
 */
package org.obtebex.android.widgets.richcontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.obtebex.mobile.richcontent.model.descriptor.HorizontalRuleDescriptor;

/**
 * A rule component: a bar across the available width, of the descriptor's height and colour.
 */
public class RichContentHorizontalRuleView extends View implements RichContentChildView {

	private final int width;
	private final int height;
	private final Paint paint = new Paint();

	public RichContentHorizontalRuleView(Context context, RichContentView richContentView,
			HorizontalRuleDescriptor descriptor) {
		super(context);
		// Computed once, so a later change to the available width is not reflected until a new
		// view is made.
		width = descriptor.getWidth(richContentView.getAvailableWidth());
		height = descriptor.getHeight();
		paint.setColor(descriptor.getColor());
	}

	public int getContentWidth() {
		return width;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs, so the view is always exactly width by height.
		setMeasuredDimension(width, height);
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, paint);
	}
}
