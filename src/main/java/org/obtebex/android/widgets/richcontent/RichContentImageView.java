/*
 * Shows the descriptor's bitmap at its natural size, drawn from the top-left; when getBitmap gives
 * null, the view measures 0 by 0 and draws nothing.
 */
package org.obtebex.android.widgets.richcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.obtebex.android.richcontent.descriptors.ImageDescriptor;

/**
 * An image component, at the image's size; nothing for a file that does not decode.
 */
public class RichContentImageView extends View implements RichContentChildView {

	private final Bitmap bitmap;

	public RichContentImageView(Context context, RichContentView richContentView, ImageDescriptor descriptor) {
		super(context);
		bitmap = descriptor.getBitmap();
	}

	public int getContentWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getContentWidth(), bitmap == null ? 0 : bitmap.getHeight());
	}

	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// A null paint draws the bitmap with default settings.
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
