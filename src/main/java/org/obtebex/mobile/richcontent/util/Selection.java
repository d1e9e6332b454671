/*
 * Tracks the cursor, the anchor and the selected range for one viewer. Cursor moves change only
 * cursorIndex; startTextSelection, updateSelectionByCursorLocation and cancelTextSelection turn
 * anchor and cursor into a range through select, which also asks the viewer to redraw the affected
 * lines. Line moves and redraw bounds read the viewer's lines on each call, so they follow the
 * current display width.
 */
package org.obtebex.mobile.richcontent.util;

import java.util.List;

import org.obtebex.mobile.richcontent.model.Line;

/**
 * The text selected in a viewer's content: the characters between the starting cursor index (the
 * anchor) and the cursor index. Indexes are content-wide offsets, placed before a character.
 */
public class Selection {

	private final RichContentViewer viewer;
	private int startingCursorIndex;
	private int cursorIndex;
	/**
	 * Through the update methods the start never exceeds the end, as min and max order anchor and
	 * cursor.
	 */
	private int selectionStartIndex;
	private int selectionEndIndex;
	private boolean selecting;
	private boolean trackballSelectModeEnabled;

	public Selection(RichContentViewer viewer) {
		this.viewer = viewer;
	}

	public int getStartingCursorIndex() {
		return startingCursorIndex;
	}

	public void setStartingCursorIndex(int startingCursorIndex) {
		this.startingCursorIndex = startingCursorIndex;
	}

	public int getCursorIndex() {
		return cursorIndex;
	}

	public void setCursorIndex(int cursorIndex) {
		this.cursorIndex = cursorIndex;
	}

	/**
	 * @return the first selected character
	 */
	public int getSelectionStartIndex() {
		return selectionStartIndex;
	}

	/**
	 * @return the index after the last selected character; the start when nothing is selected
	 */
	public int getSelectionEndIndex() {
		return selectionEndIndex;
	}

	public boolean isSelecting() {
		return selecting;
	}

	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	public boolean isTrackballSelectModeEnabled() {
		return trackballSelectModeEnabled;
	}

	public void setTrackballSelectModeEnabled(boolean trackballSelectModeEnabled) {
		this.trackballSelectModeEnabled = trackballSelectModeEnabled;
	}

	/**
	 * Starts selecting from the cursor.
	 */
	public void startTextSelection() {
		setSelecting(true);
		setStartingCursorIndex(getCursorIndex());
		updateSelectionByCursorLocation();
	}

	/**
	 * Ends selecting and selects nothing.
	 */
	public void cancelTextSelection() {
		setSelecting(false);
		// Collapsing to the old start still lets select redraw the lines of the range being
		// cleared.
		select(selectionStartIndex, selectionStartIndex);
	}

	/**
	 * Selects the characters between the anchor and the cursor.
	 */
	public void updateSelectionByCursorLocation() {
		select(Math.min(startingCursorIndex, cursorIndex), Math.max(startingCursorIndex, cursorIndex));
	}

	/**
	 * After the cursor moved from the given index, extends the selection to it while selecting.
	 */
	public void updateSelectionFromCursorPosition(int previousCursorIndex) {
		if (isSelecting()) {
			updateSelectionByCursorLocation();
		}
	}

	public String getSelectedText() {
		// Both indexes must lie within the content's text, or String.substring throws.
		return viewer.getContent().getText().substring(selectionStartIndex, selectionEndIndex);
	}

	public void moveCursorRight() {
		// The cursor may stand after the last character, at the text's length.
		cursorIndex = Math.min(cursorIndex + 1, viewer.getContent().getText().length());
	}

	public void moveCursorLeft() {
		cursorIndex = Math.max(cursorIndex - 1, 0);
	}

	/**
	 * Moves the cursor to the line above, as many characters into it as it was into its own line.
	 */
	public void moveCursorUp() {
		moveCursorToLine(-1);
	}

	public void moveCursorDown() {
		moveCursorToLine(1);
	}

	private void moveCursorToLine(int lineStep) {
		List<Line> lines = viewer.getDisplayInformation().getLines();
		int lineIndex = getLineIndex(lines, cursorIndex);
		int targetIndex = lineIndex + lineStep;
		if (targetIndex >= 0 && targetIndex < lines.size()) {
			Line target = lines.get(targetIndex);
			int column = cursorIndex - lines.get(lineIndex).getStartingOffset();
			cursorIndex = Math.min(target.getStartingOffset() + column, target.getEndingOffset());
		}
	}

	/**
	 * @return the line holding the character at this index; the last line for the end of the text
	 */
	private static int getLineIndex(List<Line> lines, int index) {
		int lineIndex = 0;
		// An index equal to a line's ending offset belongs to the next line, so offset 10 in the
		// example above is on the second line.
		while (lineIndex < lines.size() - 1 && index >= lines.get(lineIndex).getEndingOffset()) {
			lineIndex++;
		}
		return lineIndex;
	}

	/**
	 * Selects from start to end and redraws the lines whose selection changed.
	 */
	private void select(int start, int end) {
		// The redraw covers both the old and the new range: replacing 5 to 12 with 8 to 20 redraws
		// the lines of 5 to 20.
		int changedStart = Math.min(start, selectionStartIndex);
		int changedEnd = Math.max(end, selectionEndIndex);
		selectionStartIndex = start;
		selectionEndIndex = end;

		List<Line> lines = viewer.getDisplayInformation().getLines();
		int firstLine = getLineIndex(lines, changedStart);
		int lastLine = getLineIndex(lines, changedEnd);
		int top = 0;
		// The y values are summed line heights from 0; the size check keeps an empty line list
		// from being read, giving invalidate(0, 0).
		for (int i = 0; i < firstLine; i++) {
			top += lines.get(i).getHeight();
		}
		int bottom = top;
		for (int i = firstLine; i <= lastLine && i < lines.size(); i++) {
			bottom += lines.get(i).getHeight();
		}
		viewer.invalidate(top, bottom);
	}
}
