/*
 * Turns a content into Line records at one width. delineate walks the components in order, sending
 * text to delineateText and everything else to delineateGraphic; both place pieces with add and
 * close lines with endLine, sharing the fields that describe the open line. Offsets count text
 * characters only, so graphics take up none. The line state and display information persist after
 * a call, so a second call would continue from the last offset and append more lines.
 */
package org.obtebex.mobile.richcontent.util;

import java.util.Vector;

import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;
import org.obtebex.mobile.richcontent.model.component.RichTextComponent;
import org.obtebex.mobile.richcontent.model.descriptor.ComponentDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.GraphicalComponentDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentDescriptor;
import org.obtebex.mobile.util.FloatArrays;

/**
 * Breaks a content's components into lines of at most a width. Text breaks after a word and its
 * spaces, or after a line break; a component that does not fit on a line that holds something
 * starts the next line; a word wider than a line of its own is broken after the characters that
 * fit (at least one). The platform measures the text.
 */
public abstract class AbstractRichContentDelineator {

	private final int textLength;
	private final RichContentDisplayInformation displayInformation;

	// The line being built: its components, first offset, width with and without the components'
	// indentation, height, and whether anything is on it yet.
	private int lineStartingComponentIndex;
	private int lineEndingComponentIndex;
	private int lineStartingOffset;
	private int lineContentWidth;
	private int lineWidth;
	private int lineHeight;
	private boolean lineEmpty = true;

	protected AbstractRichContentDelineator(int textLength,
			RichContentDisplayInformation displayInformation) {
		this.textLength = textLength;
		this.displayInformation = displayInformation;
	}

	protected RichContentDisplayInformation getDisplayInformation() {
		return displayInformation;
	}

	/**
	 * @return one width per character of the text, drawn as the descriptor says
	 */
	protected abstract float[] getCharacterWidths(TextualComponentDescriptor descriptor, String text);

	protected abstract int getTextHeight(TextualComponentDescriptor descriptor);

	/**
	 * Adds the content's lines at this width to the display information and returns it.
	 */
	public RichContentDisplayInformation delineate(RichContent content, int width) {
		Vector<AbstractRichComponent> components = content.getComponents();
		int offset = 0;
		for (int index = 0; index < components.size(); index++) {
			AbstractRichComponent component = components.get(index);
			ComponentDescriptor descriptor = content.getComponentDescriptorFactory()
				.getComponentDescriptor(component.getDescriptorKey());
			// A component whose key names a descriptor of the other kind fails at the cast below
			// with ClassCastException.
			if (component instanceof RichTextComponent) {
				String text = ((RichTextComponent) component).getText();
				delineateText(index, text, offset, (TextualComponentDescriptor) descriptor, width);
				// Only text advances the offset, matching how RichTextComponents counts a
				// component's start.
				offset += text.length();
			}
			else {
				delineateGraphic(index, offset, (GraphicalComponentDescriptor) descriptor, width);
			}
		}
		// A last line still open (text without a final break, or a graphic) is closed at the
		// textLength passed in.
		if (!lineEmpty) {
			endLine(textLength, false);
		}
		return displayInformation;
	}

	private void delineateGraphic(int index, int offset, GraphicalComponentDescriptor descriptor,
			int width) {
		// If the graphic would overhang a line that already holds something, that line closes,
		// wrapped, at the current offset and x is recomputed for the fresh one; on an empty line
		// the graphic is added even when wider than width.
		int x = getComponentX(descriptor, width);
		int componentWidth = descriptor.getWidth(width);
		if (!lineEmpty && x + componentWidth > width) {
			endLine(offset, true);
			x = getComponentX(descriptor, width);
		}
		add(index, x, componentWidth, descriptor.getHeight());
	}

	private void delineateText(int index, String text, int offset,
			TextualComponentDescriptor descriptor, int width) {
		float[] widths = getCharacterWidths(descriptor, text);
		int height = getTextHeight(descriptor);
		int start = 0;
		while (start < text.length()) {
			// The characters from start to end go on this line.
			int x = getComponentX(descriptor, width);
			int end = start;
			boolean lineEnds = false;
			boolean wrapped = true;
			while (end < text.length() && !lineEnds) {
				int wordEnd = getWordEnd(text, end);
				// Words are measured with their trailing spaces. Example at width 100 and 10 px
				// per character: in "aaa bbbbbbbb" only "aaa " (40) fits before 120 is reached, so
				// the line ends at offset 4; the next pass fits the last 80 and leaves the line
				// open.
				if (x + getWidth(widths, start, wordEnd) <= width) {
					end = wordEnd;
					// A line break that fits ends the line unwrapped; a line that ends for lack of
					// width stays wrapped.
					if (text.charAt(end - 1) == '\n') {
						lineEnds = true;
						wrapped = false;
					}
				}
				else {
					// Only a word too wide for an empty line is split, taking at least one
					// character so the loop always advances: width 25, 10 px each, "aaaaa" gives
					// 2, 2 and 1. On a line already holding something, nothing is added and the
					// word starts the next line.
					if (lineEmpty && end == start) {
						end++;
						while (end < wordEnd && x + getWidth(widths, start, end + 1) <= width) {
							end++;
						}
					}
					lineEnds = true;
				}
			}
			if (end > start) {
				add(index, x, getWidth(widths, start, end), height);
			}
			if (lineEnds) {
				endLine(offset + end, wrapped);
			}
			start = end;
		}
	}

	/**
	 * @return the end of the word at start, after its spaces or its line break
	 */
	private static int getWordEnd(String text, int start) {
		int end = start;
		while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
			end++;
		}
		while (end < text.length() && text.charAt(end) == ' ') {
			end++;
		}
		// Only one line break is taken, so in "a\n\nb" the second break is a word of its own and
		// makes a line holding just it.
		if (end < text.length() && text.charAt(end) == '\n') {
			end++;
		}
		return end;
	}

	private static int getWidth(float[] widths, int start, int end) {
		// Rounding up makes 7.3 pixels count as 8, so a fit test never uses less than the summed
		// widths.
		return (int) Math.ceil(FloatArrays.sum(widths, start, end));
	}

	/**
	 * The x at which a component starts on the line, after its indentation, which is reckoned
	 * from the width of the components alone, as RichContentView does.
	 */
	private int getComponentX(ComponentDescriptor descriptor, int width) {
		// lineWidth - lineContentWidth is the indentation gap already on the line, kept so earlier
		// gaps survive: a first component at block 0.2 of 300, 50 wide, ends at 110, and a next
		// one with no indentation gets 110 - 50 + max(50, 0) = 110.
		return lineWidth - lineContentWidth + ComponentDescriptors
			.getComponentXPositionAfterIndentation(lineContentWidth, width, descriptor);
	}

	private void add(int index, int x, int componentWidth, int componentHeight) {
		if (lineEmpty) {
			lineStartingComponentIndex = index;
			lineEmpty = false;
		}
		lineEndingComponentIndex = index;
		lineContentWidth += componentWidth;
		lineWidth = x + componentWidth;
		lineHeight = Math.max(lineHeight, componentHeight);
	}

	private void endLine(int endingOffset, boolean wrapped) {
		displayInformation.getLines().add(new Line(lineStartingComponentIndex,
			lineEndingComponentIndex, lineStartingOffset, endingOffset, lineWidth, lineHeight, wrapped));
		// The next line starts where this one ended; the starting component index need not be
		// cleared, as add sets it whenever lineEmpty is true.
		lineStartingOffset = endingOffset;
		lineContentWidth = 0;
		lineWidth = 0;
		lineHeight = 0;
		lineEmpty = true;
	}
}
