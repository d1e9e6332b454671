/*
 * Holds a character sequence with the paint used to measure it, and caches measurements computed
 * on first request: per-character widths, total width, line height and the indexes of spaces.
 * Subsets copy the matching slice of the parent's widths so they need no new measuring, and
 * Canvases.safeDrawText steps its x position by these widths.
 */
package org.obtebex.android.util;

import java.util.List;

import org.obtebex.android.util.paint.Paints;
import org.obtebex.android.util.paint.SafePaint;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.util.FloatArrays;

/**
 * Simple helper class for storing in-process information about text to be drawn.
 * 
 */
public class DrawableText{
	
	private final CharSequence text;
	
	private List<Integer> spaceIndexes;
	
	private float[] characterWidths;
	/**
	 * -1 marks width and height as not yet computed; the getters fill them lazily.
	 */
	private float width = -1;
	private float height = -1;

	private final SafePaint paint;
	
	public DrawableText(CharSequence text, SafePaint paint){
		this.text = text;
		this.paint = paint;
	}
	
	private DrawableText(CharSequence text, SafePaint paint, float[] characterWidths) {
		this(text, paint);
		this.setCharacterWidths(characterWidths);
	}
	
	public float[] getCharacterWidths(){
		if( characterWidths == null ){
			setCharacterWidths( Paints.getCharacterWidths(getPaint(), getText()) );
		}
		return characterWidths;
	}
	
	private void setCharacterWidths(float[] characterWidths) {
		this.characterWidths = characterWidths;
	}

	public CharSequence getText() {
		return text;
	}
	
	public SafePaint getPaint(){
		return paint;
	}
	
	public int length(){
		return getText().length();
	}
	
	public DrawableText getSubset(int start, int end){
		CharSequence subsetText =  getText().subSequence(start, end);
		// For "hello" with widths [5,6,4,4,7], getSubset(1,3) gives "el" with widths [6,4], so the
		// subset's width sums to 10 without measuring again.
		float[] subsetCharacterWidths = getCharacterWidthRange(start, end);
		return new DrawableText(subsetText, getPaint(), subsetCharacterWidths);
	}
	
	public DrawableText getSubset(int start){
		CharSequence text = getText();
		CharSequence subsetText = text.subSequence(start, text.length() );
		float[] subsetCharacterWidths = getCharacterWidthsFrom(start);
		return new DrawableText(subsetText, getPaint(), subsetCharacterWidths);
	}
	
	private float[] getCharacterWidthsFrom(int start) {
		return getCharacterWidthRange(start, length());
	}
	
	private float[] getCharacterWidthRange(int start, int end) {
		float[] widths = getCharacterWidths();
		// end must not be below start and both must lie within the text, or the allocation or the
		// copy throws.
		float[] newWidths = new float[end - start];
		for(int i = 0; i < newWidths.length; i++ ){
			newWidths[i] = widths[i + start];
		}
		return newWidths;
	}
	
	public float getWidth(){
		if( width == -1 ){
			setWidth( FloatArrays.sum(getCharacterWidths()) );
		}
		return this.width ;
	}

	/**
	 * @param width the width to set
	 */
	private void setWidth(float width) {
		this.width = width;
	}
	
	public float getHeight(){
		if( height == -1 ){
			setHeight( Paints.getTextHeight(getPaint()) );
		}
		return height;
	}

	/**
	 * @param height the height to set
	 */
	private void setHeight(int height) {
		this.height = height;
	}

	
	public List<Integer> getSpaceIndexes(){
		if( spaceIndexes == null ){
			spaceIndexes = Text.getCharacterIndexes(getText(), ' ');
		}
		return spaceIndexes;
	}

	/**
	 * Only the width cache is cleared; the next getWidth call sums the character widths again,
	 * while height, widths and space indexes stay cached.
	 */
	public void resetWidth() {
		setWidth(-1);
	}
}
