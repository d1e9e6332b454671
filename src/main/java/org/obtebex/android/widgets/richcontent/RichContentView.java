/*
 * Renders a rich-content model as a vertical stack of per-line horizontal layouts, built lazily
 * the first time the view is measured with no children. Each line's components become a text,
 * horizontal-rule or image view wrapped in a component layout that carries indentation and
 * vertical gravity; left-aligned wrapped lines can be justified by widening their inner space
 * characters. Touch, long-click and key events drive the Selection owned by the inner viewer,
 * which in turn calls back to redraw text views in a vertical region. Text views are recorded in
 * creation order, top line first, and region lookups depend on that order.
 */
package org.obtebex.android.widgets.richcontent;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.Lists;
import org.obtebex.android.richcontent.descriptors.ImageDescriptor;
import org.obtebex.android.util.DrawableText;
import org.obtebex.android.util.ViewGroups;
import org.obtebex.android.util.Views;
import org.obtebex.android.util.paint.SafePaint;
import org.obtebex.android.util.text.Text;
import org.obtebex.android.widgets.model.AndroidRichContentDisplayInformation;
import org.obtebex.android.widgets.util.PaintFactory;
import org.obtebex.android.widgets.util.RichContentTextViews;
import org.obtebex.android.widgets.util.RichContentViews;
import org.obtebex.mobile.richcontent.model.ComponentAction;
import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;
import org.obtebex.mobile.richcontent.model.component.RichGraphicalComponent;
import org.obtebex.mobile.richcontent.model.component.RichTextComponent;
import org.obtebex.mobile.richcontent.model.descriptor.ComponentDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.GraphicalComponentDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.HorizontalRuleDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentDescriptor;
import org.obtebex.mobile.richcontent.util.ComponentDescriptors;
import org.obtebex.mobile.richcontent.util.RichContentViewer;
import org.obtebex.mobile.richcontent.util.RichContents;
import org.obtebex.mobile.richcontent.util.RichTextComponents;
import org.obtebex.mobile.richcontent.util.Selection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RichContentView extends LinearLayout implements View.OnLongClickListener {

	private static final Logger LOG = LoggerFactory.getLogger(RichContentView.class);

	/**
	 * Created once in the constructor; supplies display information and the Selection that every
	 * touch and key handler reads and updates.
	 */
	private final MyRichContentViewer richContentViewer;
	/**
	 * Lazily created list of every component layout added across all lines; only printViewInfo
	 * reads it.
	 */
	private       List<View>           childViews;
	/**
	 * Top padding given to every line except the first; it is read only while lines are built, so
	 * it must be set before the first measure to take effect.
	 */
	private int leading = 0;
	/**
	 * Width used to look up display information, compute indentation and size justified lines.
	 */
	private final int availableWidth;
	/**
	 * Child found under the most recent touch, or null when the touch hit no child.
	 */
	private View lastTouchedView;
	/**
	 * Text views in creation order, so views of earlier lines come first; getTextViewsInRegion
	 * relies on this ordering.
	 */
	private List<RichContentTextView> textViews;
	private final boolean justified;
	/**
	 * Null means no colour has been set; this class only stores it for getTextColor.
	 */
	private Integer textColor = null;
	/**
	 * When non-null, a finished touch selection broadcasts an Intent with this action instead of
	 * opening the context menu.
	 */
	private String intentString = null;

	public RichContentView(Context context, RichContent content, int availableWidth) {
		this(context, content, availableWidth, false);
	}

	public RichContentView(Context context, RichContent content, int availableWidth, boolean justified) {
		super(context);

		this.justified = justified;

		richContentViewer = new MyRichContentViewer(content);
		this.availableWidth = availableWidth;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnLongClickListener(this);
		// Turns off clipping so children may draw outside their own bounds.
		disableClipping(this);
	}

	private void disableClipping(ViewGroup viewGroup) {
	    viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
    }

    /**
     * Children are built here rather than in the constructor, and only while the view has none; if
     * the content yields no lines, the build runs again on the next measure. A failure shows a
     * dialog and is logged, and measuring still continues.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(getChildCount() == 0) {
			try {
				addLines(getRichContentViewer().getDisplayInformation());
			}
			catch (Throwable throwable) {
				inform("Error loading display information.");
				LOG.error("Error loading display information.", throwable);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean onTouchEvent(MotionEvent event) {
        // Calling super first lets the framework detect long presses, which start a selection
        // through onLongClick.
        boolean handled = super.onTouchEvent(event);

        View viewForCoordinates = ViewGroups.getChildViewForCoordinates(this, event.getX(),
                event.getY());
        setLastTouchedView(viewForCoordinates);
        
        // Selection state changes only when the touch lands on a text view; touches elsewhere only
        // update lastTouchedView.
        if(viewForCoordinates instanceof RichContentTextView) {
            RichContentTextView touchedTextView = (RichContentTextView)viewForCoordinates;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new press drops any earlier selection and remembers where the press began, so
                // a following long click can anchor the selection there.
                getSelection().cancelTextSelection();
                
                int cursorIndex = getCursorIndexForEvent(touchedTextView, event);
                getSelection().setStartingCursorIndex(cursorIndex);
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves are consumed only after a long click or key has switched selecting on;
                // otherwise the move is left to the default handling.
                if(getSelection().isSelecting()) {
                    int cursorIndex = getCursorIndexForEvent(touchedTextView, event);
                    getSelection().setCursorIndex(cursorIndex);
                    getSelection().updateSelectionByCursorLocation();
                    handled = true;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getSelection().isSelecting()) {
                    String selectedText = getSelection().getSelectedText();
                    LOG.debug("Text selected: " + selectedText);
                    
                    // An empty selection neither opens the menu nor broadcasts, but selecting is
                    // still switched off below.
                    if(!Text.isNull(selectedText)) {
                        if(getIntentString() == null) {
                            showContextMenu();
                        }
                        else {
                            Intent intent = new Intent(getIntentString());
                            getContext().sendBroadcast(intent);
                        }
                    }
                    
                    getSelection().setSelecting(false);
                    
                    handled = true;
                }
            }
        }

        return handled;
    }

    public Selection getSelection() {
        return getRichContentViewer().getSelection();
    }

    /**
     * Converts the event's x, which is relative to this view, into the text view's own x by
     * subtracting the text view's left offset here; for example a touch at 150 over a view
     * starting at 100 passes 50. The y coordinate is ignored.
     */
    private int getCursorIndexForEvent(RichContentTextView touchedTextView,
            MotionEvent event) {
        int touchedTextViewXValue = (int) event.getX() - ViewGroups.getLeftInParent(this, touchedTextView);
        return touchedTextView.getCharacterIndexForXValue(touchedTextViewXValue);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The initial true only survives when super throws, so a failing key press is reported as
		// consumed.
		boolean handled = true;

		try {
			handled = super.onKeyDown(keyCode, event);
		
			// Keys are handled here only when the superclass did not consume them and trackball
			// select mode is on.
			if(!handled && isTrackballSelectModeEnabled()) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					cancelTextSelection();
					handled = true;
				}
			    else if ((keyCode == KeyEvent.KEYCODE_SHIFT_LEFT)
			            || (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)) {
			        // Pressing shift starts a selection once; the key is still reported as not
			        // handled.
			        if (!isSelecting()) {
			            getSelection().startTextSelection();
			        }
			    }
				else {
				    // The cursor position is captured before the D-pad moves it, so the selection
				    // is updated from the old position to the new one.
				    int cursorIndex = getSelection().getCursorIndex();
				    handled = handleDpadKey(keyCode);
					if(handled) {
						getSelection().updateSelectionFromCursorPosition(cursorIndex);
					}
				}
			}
		}
		catch(RuntimeException e) {
			LOG.error("Error in onKeyDown()", e);
			inform("An unknown error occurred. Please report this.");
			handled = true;
		}

		return handled;
	}

	private void inform(String msg) {
		AlertDialogs.inform(getContext(), msg);
	}

    private void cancelTextSelection() {
		getSelection().cancelTextSelection();
	}

	/**
	 * Releasing shift ends a trackball selection: the context menu opens, then trackball mode and
	 * selecting are both switched off.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyUp(keyCode, event);

		if(!handled && isTrackballSelectModeEnabled()) {
            if ((keyCode == KeyEvent.KEYCODE_SHIFT_LEFT)
                    || (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)) {
                showContextMenu();
                getSelection().setTrackballSelectModeEnabled(false);
                getSelection().setSelecting(false);

                handled = true;
            }
		}

		return handled;
	}

	/**
	 * Handles the D-Pad keys; returns <code>true</code> if the key is handled.
	 * @param keyCode
	 */
	private boolean handleDpadKey(int keyCode) {
	    boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			getSelection().moveCursorRight();
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			getSelection().moveCursorLeft();
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			getSelection().moveCursorUp();
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			getSelection().moveCursorDown();
		}
		else {
		    handled = false;
		}
		
		return handled;
	}

	/**
	 * Collects the text views that RichContentTextViews reports as lying in the vertical range
	 * from top to bottom. Because textViews are in line order, matching views form one run, so the
	 * loop stops at the first miss after a match; the result is empty when nothing matches.
	 */
	private List<RichContentTextView> getTextViewsInRegion(int top, int bottom) {
		List<RichContentTextView> viewsInRegion = new Vector<RichContentTextView>();

		for(RichContentTextView textView : getTextViews()) {
			if(RichContentTextViews.isViewInRegion(textView, top, bottom)) {
				viewsInRegion.add(textView);
			}
			else if(!viewsInRegion.isEmpty()) {
				break;
			}
		}

		return viewsInRegion;
	}

	public boolean isSelecting() {
		return getSelection().isSelecting();
	}

	public boolean isTrackballSelectModeEnabled() {
		return getSelection().isTrackballSelectModeEnabled();
	}

	/**
	 * A long press anchors the cursor at the index recorded by the preceding touch-down and turns
	 * selecting on, while turning trackball mode off so key handling does not also extend the
	 * selection.
	 */
	public boolean onLongClick(View v) {
		getSelection().setTrackballSelectModeEnabled(false);
		
		getSelection().setSelecting(true);
		getSelection().setCursorIndex(getSelection().getStartingCursorIndex());
		getSelection().updateSelectionByCursorLocation();

		return true;
	}

	protected RichContent getContent() {
		return getRichContentViewer().getContent();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Adds one line layout per line in order; an exception stops the loop, and the lines already
	 * added stay in place.
	 */
	private void addLines(RichContentDisplayInformation displayInformation) {
		try {
			for(int i = 0; i < displayInformation.getLines().size(); i++) {
				addLine(i, displayInformation);
			}
		}
		catch (Throwable throwable) {
			LOG.error("Error adding children", throwable);
		}
	}
	
    /**
     * Hook that reports no action performed; subclasses can override it.
     */
    protected boolean performCookieAction(ComponentAction componentAction) {
        return false;
    }

    /**
     * Builds one line: creates its layout with the line's horizontal alignment, adds a wrapped
     * view for each component on the line, justifies it if needed, applies leading and appends it
     * to this view.
     */
    private void addLine(int lineDetailsIndex, RichContentDisplayInformation displayInformation) throws Throwable {

        Line line = RichContents.getLine(displayInformation, lineDetailsIndex);
		LineLayout linearLayout = new LineLayout(getContext(), line);
		disableClipping(linearLayout);
		
		Enumeration<AbstractRichComponent> components = RichContentViews
				.getComponents(getContent(), line).elements();

		while (components.hasMoreElements()) {
			AbstractRichComponent richComponent = components.nextElement();
			View view = createComponentView(richComponent, displayInformation, line, linearLayout);
			if (view != null) {
				linearLayout.addView(view);
				// Null views are skipped and logged, so a line can end up with fewer views than
				// components.
				getChildViews().add(view);
			}
			else {
				LOG.error("Null view returned for " + richComponent);
			}
		}
		
		// Justification runs after all components are added because it needs every text view on
		// the line.
		if (shouldJustify(linearLayout)) {
            justifyWrappedLine(line, linearLayout);
        }
		
		// Leading separates lines, so the first line gets none.
		if (lineDetailsIndex > 0) {
            Views.setPaddingTop(linearLayout, getLeading());
		}

		addView(linearLayout);
	}

    /**
     * Only left-aligned lines are justified, and only when this view was created with justified
     * set; the gravity comes from what LineLayout recorded.
     */
    private boolean shouldJustify(LineLayout linearLayout) {
        return isJustified() && linearLayout.getAlignmentGravity() == Gravity.LEFT;
    }

    /**
     * Spreads the gap between the available width and the line's width across the counted spaces.
     * For example, with width 300, line width 287 and 4 spaces, 13 / 4 gives 3 per space and 13 %
     * 4 gives 1, so the first space gets 4 pixels and the other three get 3. Lines not marked as
     * wrapped keep their natural spacing.
     */
    private void justifyWrappedLine(Line line, LinearLayout linearLayout) {
        if (line.isWrapped()) {
            Map<RichContentTextView, int[]> spaceIndexesByView = getSpaceIndexesByView(
                     ViewGroups.getChildrenForTypeRecursively(linearLayout,
                            RichContentTextView.class));
            
            int spaceCount = countSpaces(spaceIndexesByView);
            // A line with no counted spaces is left as it is, which also avoids dividing by zero.
            if (spaceCount > 0) {
                int excessWidth = getAvailableWidth() - line.getWidth();
                distributeSpacing(spaceIndexesByView, excessWidth / spaceCount, excessWidth % spaceCount);
            }
        }
    }

    private int countSpaces(Map<RichContentTextView, int[]> spaceIndexesByView) {
        int spaceCount = 0;
        for (Map.Entry<RichContentTextView, int[]> entry : spaceIndexesByView.entrySet()) {
            spaceCount += entry.getValue().length;
        }
        return spaceCount;
    }

    /**
     * Adds the extra width directly into each view's character-width array at every selected space
     * index, after calling resetWidth and resetContentWidth. The remainder is one shared counter
     * that hands single extra pixels to the earliest spaces visited. HashMap iteration order is
     * unspecified, so which view's spaces receive those pixels is not fixed.
     */
    private void distributeSpacing(Map<RichContentTextView, int[]> spaceIndexesByView, int additionalSpacingPerSpace, int additionalSpacingRemainder) {
        for (Map.Entry<RichContentTextView, int[]> entry : spaceIndexesByView.entrySet()) {
            // When there is neither a per-space amount nor remainder left, nothing more can
            // change, so the loop ends.
            if (additionalSpacingPerSpace == 0 && additionalSpacingRemainder == 0) {
                break;
            }
            
            RichContentTextView textView = entry.getKey();
            int[] spaceIndexes = entry.getValue();
            DrawableText drawableText = textView.getDrawableText();
            float[] charWidths = drawableText.getCharacterWidths();
            drawableText.resetWidth();
            textView.resetContentWidth();
            
            for (int spaceIndexIndex = 0; spaceIndexIndex < spaceIndexes.length; spaceIndexIndex++) {
                int spaceIndex = spaceIndexes[spaceIndexIndex];
                charWidths[spaceIndex] += additionalSpacingPerSpace;
                if (additionalSpacingRemainder > 0) {
                    charWidths[spaceIndex] += 1;
                    additionalSpacingRemainder--;
                }
            }
        }
    }

    /**
     * Returns the first index that isn't the space index.
     * 
     * @param spaceIndexes The space indexes.
     * @return The index of the first non-space, or -1 if all characters are spaces.
     */
    private int firstGapIndex(List<Integer> spaceIndexes) {
        // By the code, this returns the number of leading spaces, because entry i equals i only
        // while spaces run from index 0. That count is also the list position of the first space
        // after them. For spaces at [0, 1, 5, 9] it returns 2. When every listed space is leading,
        // including an empty list, it returns -1.
        int returnValue;
        
        int i = 0;
        for (; i < spaceIndexes.size(); i++) {
            int spaceIndex = spaceIndexes.get(i);
            if (i != spaceIndex) {
                break;
            }
        }
        
        if (i == spaceIndexes.size()) {
            returnValue = -1;
        }
        else {
            returnValue = i;
        }
        
        return returnValue;
    }

    /**
     * Returns the last index from the end of the list that isn't the space index.
     * 
     * @param drawableText The text.
     * @param spaceIndexes The space indexes.
     * @return The index of the last non-space from the end of the list, or -1 if all characters are spaces.
     */
    private int lastGapIndex(DrawableText drawableText, List<Integer> spaceIndexes) {
        // Walks the text's last character index and the last space index down together; they stay
        // equal only across a trailing run of spaces. For text of length 10 with spaces [3, 8, 9],
        // positions 9 and 8 match, 7 differs from 3, and the method returns list position 0. It
        // returns -1 when every space is trailing or the list is empty.
        int i = drawableText.getText().length() - 1;
        int j = spaceIndexes.size() - 1;
        for (; j >= 0; i--, j--) {
            int spaceIndex = spaceIndexes.get(j);
            if (i != spaceIndex) {
                break;
            }
        }
        
        int returnValue;
        if (j == -1) {
            returnValue = -1;
        }
        else {
            returnValue = j;
        }

        return returnValue;
    }

    /**
     * Keeps the spaces that justification may widen: the first view on the line drops its leading
     * spaces and the last view drops its trailing ones, while views in between keep all of theirs.
     * For a single view holding two spaces, a, a space, b and two spaces (spaces [0, 1, 3, 5, 6]),
     * the start is 2, the end is 3, and only [3] is kept.
     */
    private Map<RichContentTextView, int[]> getSpaceIndexesByView(List<RichContentTextView> textViews) {
        Map<RichContentTextView, int[]> spaceIndexesByView = new HashMap<RichContentTextView, int[]>();
        
        RichContentTextView first = Lists.getFirstItem(textViews);
        RichContentTextView last = Lists.getLastItem(textViews);

        for (RichContentTextView textView : textViews) {
            DrawableText drawableText = textView.getDrawableText();
            List<Integer> spaceIndexes = drawableText.getSpaceIndexes();
            int startIndex = 0;
            int endIndex = spaceIndexes.size();
            if (textView == first) {
                startIndex = firstGapIndex(spaceIndexes);
            }
            if (textView == last) {
                endIndex = lastGapIndex(drawableText, spaceIndexes) + 1;
            }
            int length = endIndex - startIndex;
            // A first view whose spaces are all leading is left out of the map, so it gets no
            // extra width.
            if (startIndex == -1) {
                // Skip this one, it's all spaces
            }
            else {
                int[] tempSpaceIndexes = new int[length];
                for (int i = 0; i < length; i++) {
                    tempSpaceIndexes[i] = spaceIndexes.get(i + startIndex);
                }
                spaceIndexesByView.put(textView, tempSpaceIndexes);
            }
        }

        return spaceIndexesByView;
    }

    /**
     * Diagnostic that compares each line's stored height with the height of the matching child
     * after layout and logs mismatches, including the first child's height; it always returns
     * false. A missing child view leads to an exception that is caught and logged.
     */
    public boolean testLineHeights() {
		try {
			List<Line> lineDetails = getRichContentViewer().getDisplayInformation().getLines();
			
			for(int i = 0; i < lineDetails.size(); i++) {
				Line line = lineDetails.get(i);
				View lineView = getChildAt(i);
				
				if(line.getHeight() != lineView.getHeight()) {
					LOG.error("The line height stored during pagination (" + line.getHeight() + ")"
							+ " is not equal to the line height computed during display (" + lineView.getHeight() + ")");
					
					LOG.error(
							"first view height: " + 
							((LinearLayout)lineView)
								.getChildAt(0)
								.getHeight());
				}
			}
		}
		catch (Throwable throwable) {
			LOG.error("Error adding children", throwable);
		}
		return false;
	}

	/**
	 * Called from the LineLayout constructor; the whole line's horizontal alignment comes from the
	 * descriptor of the line's starting component.
	 */
	private void applyAlignmentForLine(Line line, LinearLayout linearLayout) throws Throwable {
		
		int startingComponentIndex = line.getStartingComponentIndex();
			
		ComponentDescriptor existingDescriptor = getComponentDescriptor(
				getContent().getComponents().get(startingComponentIndex).getDescriptorKey());

		applyHorizontalGravity(existingDescriptor, linearLayout);
	}
	
		
	private ComponentDescriptor getComponentDescriptor(String key) {
		return getContent().getComponentDescriptorFactory().getComponentDescriptor(key);
	}
	
	/**
	 * Picks a view by component type, casting the descriptor to the matching descriptor kind, then
	 * wraps it in a component layout carrying indentation and vertical gravity. It returns null
	 * for unsupported components and for graphical descriptors it cannot render.
	 */
	private View createComponentView(AbstractRichComponent component, RichContentDisplayInformation displayInformation,			
			Line line, LinearLayout linearLayout) throws Throwable {
		
		ComponentDescriptor descriptor = getComponentDescriptor(component.getDescriptorKey());

		View view = null;
		if(component instanceof RichTextComponent) {
			view = createTextComponentView((RichTextComponent) component, 
				(TextualComponentDescriptor) descriptor, displayInformation, 
				line);
		}
		else if(component instanceof RichGraphicalComponent) {
			view = createGraphicalView((RichGraphicalComponent) component, (GraphicalComponentDescriptor) descriptor);
		}
		else {
			LOG.error("Unsupported component type: " + component);
		}
		LinearLayout componentLayout = null;
		if(view != null) {
			componentLayout = new LinearLayout(getContext());
			disableClipping(componentLayout);
			componentLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			// Indentation is computed before this component is added, so the measured line width
			// covers only the components placed earlier on the line.
			applyIndentation(descriptor, linearLayout, componentLayout);
			applyVerticalGravity(descriptor, componentLayout);
			componentLayout.addView(view);
		}
		return componentLayout;
	}
	
	/**
	 * Left padding moves the component from the current end of the line to its indented position;
	 * for example, with 40 already used and an indented position of 60, the padding is 20.
	 */
	private void applyIndentation(ComponentDescriptor descriptor, LinearLayout linearLayout, LinearLayout componentLayout) {
	    if (hasIndentation(descriptor)) {
	        int lineWidth = contentWidthOf(linearLayout);
	        int componentXPositionAfterIndentation =
	            ComponentDescriptors.getComponentXPositionAfterIndentation(lineWidth, getAvailableWidth(), descriptor);
	        Views.setPaddingLeft(componentLayout, componentXPositionAfterIndentation - lineWidth);
	        
		}
	}

    /**
     * Sums content widths recursively through nested groups; leaf views that are not
     * RichContentChildView add nothing.
     */
    private int contentWidthOf(ViewGroup linearLayout) {
        int contentWidth = 0;
        for (int childIndex = 0; childIndex < linearLayout.getChildCount(); childIndex++) {
            View child = linearLayout.getChildAt(childIndex);
            if (child instanceof ViewGroup) {
                contentWidth += contentWidthOf((ViewGroup) child);
            }
            else if (child instanceof RichContentChildView) {
                contentWidth += ((RichContentChildView) child).getContentWidth();
            }
        }
        
        return contentWidth;
    }

	private boolean hasIndentation(ComponentDescriptor descriptor) {
		return descriptor.getBlockIndentation() > 0.0 || descriptor.getInlineIndentation() > 0.0;
	}

	// Horizontal alignment: 0 = left, 1 = center, 2 = right
	private void applyHorizontalGravity(ComponentDescriptor descriptor, LinearLayout linearLayout) {
		int gravity = Gravity.NO_GRAVITY;
		int alignment = descriptor.getHorizontalAlignment();
		// Any other alignment value leaves NO_GRAVITY.
		if (alignment == 0) {
			gravity = Gravity.LEFT;
		} else if (alignment == 1) {
			gravity = Gravity.CENTER_HORIZONTAL;
		} else if (alignment == 2) { 
			gravity = Gravity.RIGHT;
		}

		linearLayout.setHorizontalGravity(gravity);
   	}
	
	// Vertical alignment: 3 = top, 4 = center, 5 = bottom
	private void applyVerticalGravity(ComponentDescriptor descriptor, LinearLayout linearLayout) {
		int gravity = Gravity.NO_GRAVITY;
		int alignment = descriptor.getVerticalAlignment();
		// Any other alignment value leaves NO_GRAVITY.
		if (alignment == 3) {
			gravity = Gravity.TOP;
		} else if (alignment == 4) {
			gravity = Gravity.CENTER_VERTICAL;
		} else if (alignment == 5) { 
			gravity = Gravity.BOTTOM;
		}
		linearLayout.setVerticalGravity(gravity);
   	}
	
	/**
	 * Returns null for descriptors that are neither a horizontal rule nor an image.
	 */
	private View createGraphicalView(RichGraphicalComponent component,
			GraphicalComponentDescriptor descriptor) throws Throwable {
		
		View view = null;
		
		if(descriptor instanceof HorizontalRuleDescriptor) {
			view = createHorizontalRuleView((HorizontalRuleDescriptor) descriptor);
		}
		else if (descriptor instanceof ImageDescriptor) {
			view = createImageView((ImageDescriptor)descriptor);
		}
		
		return view;
	}

	/**
	 * Overridable factory, so subclasses can supply their own image view.
	 */
	protected View createImageView(ImageDescriptor descriptor) throws Throwable {
		return new RichContentImageView(getContext(), this, descriptor);
	}

	private View createHorizontalRuleView(HorizontalRuleDescriptor descriptor) {
		return new RichContentHorizontalRuleView(getContext(), this, descriptor);
	}
	
	private RichContentTextView createTextComponentView(RichTextComponent component, 
			TextualComponentDescriptor descriptor,
			RichContentDisplayInformation displayInformation, Line line) {

		// The offsets bound the part of the component that falls on this line, so a component
		// spanning several lines gets one text view per line.
		int componentStartingOffset = RichTextComponents.getStartingOffset(
				getContent(), component, line);

		int componentEndingOffset = RichTextComponents.getEndingOffset(
				getContent(), component, line);

		SafePaint paint = getPaintFactory().getPaint(descriptor);

		RichContentTextView textView = createTextView(descriptor, paint,
				componentStartingOffset, componentEndingOffset);

		// Registration here, in line order, is what invalidate and region lookups search.
		getTextViews().add(textView);

		return textView;
	}
	
	private PaintFactory getPaintFactory() {
	    return getAndroidDisplayInformation().getPaintFactory();
	}

    /**
     * The cast requires the content to return Android-specific display information for this width.
     */
    private AndroidRichContentDisplayInformation getAndroidDisplayInformation() {
        return (AndroidRichContentDisplayInformation) getContent()
                .getDisplayInformation(getAvailableWidth());
    }

	/**
	 * Overridable factory for text views; both offsets come from createTextComponentView.
	 */
	protected RichContentTextView createTextView(
			TextualComponentDescriptor descriptor, SafePaint paint,
			int componentStartingOffset, int componentEndingOffset) {
		return new RichContentTextView(getContext(), this,
				componentStartingOffset, componentEndingOffset, descriptor, paint);
	}

	public void printViewInfo() {
		for(View view : getChildViews()) {
			LOG.debug("child: " + view + " " + view.getWidth() + "x" + view.getHeight());
		}
	}

	private List<View> getChildViews() {
		if(childViews == null) {
			childViews = new Vector<View>();
		}
		return childViews;
	}

	/**
	 * Package-private so other classes in this package can read the width.
	 */
	int getAvailableWidth() {
		return availableWidth;
	}

	protected List<RichContentTextView> getTextViews() {
		if(textViews == null) {
			textViews = new Vector<RichContentTextView>();
		}

		return textViews;
	}

	public MyRichContentViewer getRichContentViewer() {
		return richContentViewer;
	}
	
	public int getLeading() {
		return leading;
	}

	public void setLeading(int leading) {
		this.leading = leading;
	}
	
	public View getLastTouchedView() {
		return lastTouchedView;
	}

	private void setLastTouchedView(View lastTouchedView) {
		this.lastTouchedView = lastTouchedView;
	}
	
    private boolean isJustified() {
        return justified;
    }
    
    public void setTextColor(int color) {
    	textColor = color;
    }
    
    protected Integer getTextColor() {
    	return textColor;
    }
    
    protected void setIntentString(String intentStringIn) {
    	intentString = intentStringIn;
    }
    
    protected String getIntentString() {
    	return intentString;
    }
    
    /**
     * Line container that remembers the horizontal gravity set on it, since shouldJustify needs it
     * after construction. Its constructor applies the line's alignment, which goes through the
     * overridden setter below.
     */
    private class LineLayout extends LinearLayout {
        
        private int horizontalGravity;

        public LineLayout(Context context, Line line) throws Throwable {
            super(context);
            setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            applyAlignmentForLine(line, this);
        }

        private int getAlignmentGravity() {
            return horizontalGravity;
        }
        
        @Override
        public void setHorizontalGravity(int horizontalGravity) {
            super.setHorizontalGravity(horizontalGravity);
            this.horizontalGravity = horizontalGravity;
        }
    }
    
    /**
     * Connects the shared viewer logic to this view: it reports the available width as the display
     * width and redraws only the text views that overlap a given vertical region. Its focus
     * callbacks do nothing.
     */
    public class MyRichContentViewer extends RichContentViewer {
		public MyRichContentViewer(RichContent content) {
			super(content);
		}

		public int getDisplayWidth() {
			return RichContentView.this.getAvailableWidth();
		}

		public void invalidate(int top, int bottom) {
			for(RichContentTextView textView : getTextViewsInRegion(top, bottom)) {
				textView.invalidate();
			}
		}

		public void addFocus() {
			
		}

		public void invalidateFocusedRegion() {
			
		}
    }
}
