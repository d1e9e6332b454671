package org.obtebex.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.obtebex.android.util.paint.SafePaint;

/**
 * A utility for {@link Canvas} manipulation.
 * 
 */
public class Canvases {
	
	/**
	 * Safely draw text on the canvas, skipping tab and line break characters.
	 * 
	 * @param canvas
	 * @param text
	 * @param x
	 * @param y
	 * @param paint
	 */
	public static void safeDrawText(Canvas canvas, DrawableText text, float x, float y, Paint paint){
		
		CharSequence charSequence = text.getText();

		// There must be one width per character, indexed like the text.
		float[] charWidths = text.getCharacterWidths();
		for (int i = 0; i < charSequence.length(); i++) {
		    char ch = charSequence.charAt(i);
		    float charWidth = charWidths[i];
		    // Skipped characters still advance x by their measured width, so the characters after
		    // them stay where measurement put them.
		    if( isDrawableChar( ch) ){
		    	// Drawing one character at a time is what lets individual characters be left out.
		    	canvas.drawText(charSequence, i, i + 1, x, y, paint);
		    }
		    x += charWidth;
		}
	}

	private static boolean isDrawableChar(char ch) {
		boolean drawable;
	    switch(ch){
	    case '\t':
	    case '\n':
	    case '\r':
	    	drawable = false;
	    	break;
	    default:
	    	drawable = true;
	    }
		return drawable;
	}

	/**
	 * Draw the specified text on the specified canvas.
	 * 
	 * @param canvas
	 * @param charSequence
	 * @param x
	 * @param y
	 * @param paint
	 */
	public static void drawText(Canvas canvas, CharSequence charSequence, float x, float y, SafePaint paint){
		canvas.drawText(charSequence, 0, charSequence.length(), x, y, paint);
	}

}
