/*
 * Builds RichContent from text, image and horizontal-rule components tied to descriptors by key.
 * It checks how the content breaks into lines at a given width, and how RichContentView lays out,
 * selects and justifies those lines. content adds the shared "text" descriptor and appends its
 * texts after anything a test already put into the fields, so an image and a rule added first keep
 * their places. layOut gives the view a parent, measures it at an exact width with unbounded
 * height, and lays it out at its measured size.
 */
package org.obtebex.android.widgets.richcontent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.obtebex.android.util.RichContentObjectFactory;
import org.obtebex.android.widgets.model.FontDescriptor;
import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;
import org.obtebex.mobile.richcontent.model.component.RichGraphicalComponent;
import org.obtebex.mobile.richcontent.model.component.RichTextComponent;
import org.obtebex.mobile.richcontent.model.descriptor.ComponentDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.FontAttributes;
import org.obtebex.mobile.richcontent.model.descriptor.HorizontalRuleDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.ImageAttributes;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentDescriptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric's paint measures every character 1 pixel wide, and a line of text 35 pixels high.
 */
@RunWith(RobolectricTestRunner.class)
public class RichContentViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final RichContentObjectFactory factory = new RichContentObjectFactory();
	private final Hashtable<String, ComponentDescriptor> descriptors = new Hashtable<String, ComponentDescriptor>();
	private final Vector<AbstractRichComponent> components = new Vector<AbstractRichComponent>();

	private RichContent content(String... texts) {
		descriptors.put("text", new TextualComponentDescriptor(0, 5, 0, 0,
			new FontDescriptor(new FontAttributes(null, 0, 20)), Color.BLACK));
		for (String text : texts) {
			components.add(new RichTextComponent("text", text));
		}
		return new RichContent(components, descriptors, factory);
	}

	private static RichContentView layOut(RichContentView view, int width) {
		new FrameLayout(view.getContext()).addView(view);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	private static void touch(RichContentView view, int action, float x) {
		// y 10 always falls on the first line, since text lines are 35 px high; only x varies.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	/** For each line: "first-last component [starting,ending offset) width", and "wrapped" if so. */
	private static String describe(List<Line> lines) {
		StringBuilder text = new StringBuilder();
		for (Line line : lines) {
			text.append(line.getStartingComponentIndex()).append('-').append(line.getEndingComponentIndex())
				.append(" [").append(line.getStartingOffset()).append(',').append(line.getEndingOffset())
				.append(") ").append(line.getWidth()).append(line.isWrapped() ? " wrapped; " : "; ");
		}
		return text.toString();
	}

	@Test
	public void laysOutTextImageAndRuleInLinesAndSelectsTextByTouch() throws Exception {
		File png = folder.newFile("image.png");
		// A 4 by 3 pixel image.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		descriptors.put("image", factory.createImageDescriptor(new ImageAttributes(png.getPath())));
		descriptors.put("rule", new HorizontalRuleDescriptor(0, 4, 0, 0, 2, Color.GRAY));
		components.add(new RichTextComponent("text", "Hello big world "));
		components.add(new RichGraphicalComponent("image"));
		components.add(new RichGraphicalComponent("rule"));
		RichContent content = content("The end");

		RichContentView view = layOut(new RichContentView(RuntimeEnvironment.getApplication(), content, 10), 10);

		// "Hello big world " is 16 px wide at width 10. The first line takes offsets 0 to 10,
		// "Hello big ". The second takes "world " (6 px) plus the 4 px image, filling 10 px across
		// components 0 and 1. The rule gets a line of its own with the empty range 16,16. "The
		// end" continues the offsets from 16 to 23 at 7 px, and as the last line it is not
		// wrapped.
		assertEquals("0-0 [0,10) 10 wrapped; 0-1 [10,16) 10 wrapped; 2-2 [16,16) 10 wrapped; 3-3 [16,23) 7; ",
			describe(content.getDisplayInformation(10).getLines()));
		assertEquals(4, view.getChildCount());
		// Two text lines of 35 px, the image line no taller than its text because the image is 3
		// px, the 2 px rule line, and the final text line.
		assertEquals(35 + 35 + 2 + 35, view.getMeasuredHeight());

		// The selection runs from x 6, the "b" of "big" at offsets 6 to 8, to x 9, the space after
		// it, which selects exactly "big".
		touch(view, MotionEvent.ACTION_DOWN, 6);
		view.performLongClick();
		touch(view, MotionEvent.ACTION_MOVE, 9);
		touch(view, MotionEvent.ACTION_UP, 9);
		assertEquals("big", view.getSelection().getSelectedText());
		// The bitmap is the view's measured 10 by 107 size; this only checks that drawing with a
		// selection in place completes.
		view.draw(new Canvas(Bitmap.createBitmap(10, 107, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void breaksAWordWiderThanTheLineAfterTheCharactersThatFit() {
		RichContent content = content("ab abcdefghijkl");

		// "ab " fits in 3 px, but the 12-letter word does not fit in 5. The word is therefore
		// broken after every 5 characters that fit (3 to 8, 8 to 13), and the last 2 (13 to 15)
		// end the content.
		assertEquals("0-0 [0,3) 3 wrapped; 0-0 [3,8) 5 wrapped; 0-0 [8,13) 5 wrapped; 0-0 [13,15) 2; ",
			describe(content.getDisplayInformation(5).getLines()));
	}

	@Test
	public void justifiesWrappedLinesAcrossTheirInnerSpaces() {
		RichContentView view = layOut(new RichContentView(RuntimeEnvironment.getApplication(),
			content("aa bb ", "cc dddd"), 12, true), 12);

		List<RichContentTextView> texts = view.getTextViews();
		// "aa bb " and "cc " measure 9 px, and adding "dddd" would pass 12, so the line wraps and
		// its two text views are stretched to the full 12.
		assertEquals(12, texts.get(0).getContentWidth() + texts.get(1).getContentWidth());
		// The 3 pixels go to the spaces between words: not to the one ending the line.
		assertArrayEquals(new float[] {1, 1, 3, 1, 1, 2}, widths(texts.get(0)), 0);
		assertArrayEquals(new float[] {1, 1, 1}, widths(texts.get(1)), 0);
		// "dddd" is on the last, unwrapped line, so its widths stay at their natural 1 px.
		assertArrayEquals(new float[] {1, 1, 1, 1}, widths(texts.get(2)), 0);
	}

	private static float[] widths(RichContentTextView text) {
		return text.getDrawableText().getCharacterWidths();
	}
}
