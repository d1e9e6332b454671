/*
 * Draws one line's slice of a text component. The substring is wrapped in a DrawableText with the
 * descriptor's paint, and its character widths serve measuring, hit-testing and the selection
 * highlight. The RichContentView is read for the content text, the text colour and, on every draw,
 * the current selection, so a redraw repaints the highlight.
 */
package org.obtebex.android.widgets.richcontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.obtebex.android.util.Canvases;
import org.obtebex.android.util.DrawableText;
import org.obtebex.android.util.paint.SafePaint;
import org.obtebex.android.widgets.util.RichContentViews;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentDescriptor;
import org.obtebex.mobile.richcontent.util.Selection;
import org.obtebex.mobile.util.FloatArrays;

/**
 * The characters of a text component on one line, from the starting offset to the ending offset
 * (exclusive) of the content's text, with the selected ones on the selection colour.
 */
public class RichContentTextView extends View implements RichContentChildView {

	private final RichContentView richContentView;
	private final int startingOffset;
	private final int endingOffset;
	private final DrawableText drawableText;
	private final Paint textPaint;
	/**
	 * -1 means not measured yet: getContentWidth fills it lazily and resetContentWidth clears it.
	 */
	private int contentWidth = -1;

	public RichContentTextView(Context context, RichContentView richContentView,
			int componentStartingOffset, int componentEndingOffset,
			TextualComponentDescriptor descriptor, SafePaint paint) {
		super(context);
		this.richContentView = richContentView;
		this.startingOffset = componentStartingOffset;
		this.endingOffset = componentEndingOffset;
		drawableText = new DrawableText(richContentView.getContent().getText()
			.substring(componentStartingOffset, componentEndingOffset), paint);
		// The view's text colour, when set, replaces the descriptor's.
		Integer textColor = richContentView.getTextColor();
		if (textColor == null) {
			textPaint = paint;
		}
		else {
			// Recolours a copy, so the paint shared from PaintFactory's cache keeps the
			// descriptor's colour for other views.
			textPaint = new Paint(paint);
			textPaint.setColor(textColor);
		}
	}

	public RichContentView getRichContentView() {
		return richContentView;
	}

	public DrawableText getDrawableText() {
		return drawableText;
	}

	public int getContentWidth() {
		if (contentWidth == -1) {
			// Rounded up so a fractional width is not clipped; for example, 12.3 becomes 13.
			contentWidth = (int) Math.ceil(drawableText.getWidth());
		}
		return contentWidth;
	}

	/**
	 * The next getContentWidth measures again, after the character widths changed.
	 */
	public void resetContentWidth() {
		contentWidth = -1;
	}

	/**
	 * @return the content-wide index of the character boundary nearest to x, in this view's
	 *         coordinates
	 */
	public int getCharacterIndexForXValue(int x) {
		float[] widths = drawableText.getCharacterWidths();
		float left = 0;
		for (int i = 0; i < widths.length; i++) {
			// A character's index is returned when x falls before its midpoint. With widths 10 and
			// 20, x 4 gives startingOffset, x 12 gives startingOffset + 1 and x 25 gives
			// endingOffset.
			if (x < left + widths[i] / 2) {
				return startingOffset + i;
			}
			left += widths[i];
		}
		return endingOffset;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getContentWidth(), (int) drawableText.getHeight());
	}

	protected void onDraw(Canvas canvas) {
		Selection selection = richContentView.getSelection();
		// Clamps the selection to this slice and makes it local. With offsets 10 to 20 and a
		// selection of 5 to 14, local characters 0 to 4 are highlighted; a selection outside the
		// slice leaves selectedStart >= selectedEnd, so nothing is highlighted.
		int selectedStart = Math.max(selection.getSelectionStartIndex(), startingOffset) - startingOffset;
		int selectedEnd = Math.min(selection.getSelectionEndIndex(), endingOffset) - startingOffset;
		if (selectedStart < selectedEnd) {
			float[] widths = drawableText.getCharacterWidths();
			Paint background = new Paint();
			background.setColor(RichContentViews.getSelectionBackgroundColor(getContext()));
			canvas.drawRect(FloatArrays.sum(widths, 0, selectedStart), 0,
				FloatArrays.sum(widths, 0, selectedEnd), getHeight(), background);
		}
		// -ascent is positive: it is the distance from the top of the line to the baseline.
		Canvases.safeDrawText(canvas, drawableText, 0, -textPaint.getFontMetricsInt().ascent, textPaint);
	}
}
