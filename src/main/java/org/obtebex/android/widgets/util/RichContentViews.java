/*
 * Static helpers for rich content: one copies the components a line spans, the other looks up the
 * selection highlight color once and then serves it from a static cache.
 */
package org.obtebex.android.widgets.util;

import android.content.Context;
import android.graphics.Color;

import java.util.Vector;

import org.obtebex.android.R2;
import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;

public class RichContentViews {

    private static Integer cachedSelectionColor;
	
	public static Vector<AbstractRichComponent> getComponents(RichContent rc, Line line) {
		Vector<AbstractRichComponent> components = new Vector<AbstractRichComponent>(line.getEndingComponentIndex() - line.getStartingComponentIndex());
		// Both indices are inclusive, so a line from 3 to 5 yields components 3, 4 and 5.
		for(int i = line.getStartingComponentIndex(); i <= line.getEndingComponentIndex(); i++)
			components.addElement(rc.getComponents().get(i));
		return components;
	}
	
	public static int getSelectionBackgroundColor(Context c){
		// Resolved on the first call only; later calls reuse it whatever Context they pass.
		if(cachedSelectionColor == null){
			
			int selectionResId = R2.instance(c).color.rich_content_selection_color;
	                
	        //This will be the default
	        int defaultColor = Color.rgb(24,130,239);
	                
	        // A resource id of 0 means the color resource is absent, so the built-in blue applies.
	        cachedSelectionColor = selectionResId == 0 ? defaultColor :
	        	c.getResources().getColor(selectionResId);
		}
		
		return cachedSelectionColor.intValue();
	}
}
