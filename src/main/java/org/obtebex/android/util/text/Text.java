package org.obtebex.android.util.text;

import java.nio.CharBuffer;
import java.util.List;
import java.util.Vector;

public class Text extends org.obtebex.mobile.util.text.Text
{
	/**
	 * Empty text counts as null, so the first-letter methods return null for an empty string too.
	 */
	public static boolean isNull(CharSequence text){
		return (text == null || text.length() == 0);
	}
	
	/**
	 * Counts the number of times some character occurs inside a buffer. 
	 * 
	 * @param buffer - the buffer
	 * @param character - the specific character to count
	 * @return - the count
	 */
	public static int countOccurrences(CharBuffer buffer, char character){
		int count = 0;
		
		// A CharBuffer's length and charAt are relative to its position, so only chars from
		// position to limit are counted, and the position is not moved.
		for(int i = 0; i < buffer.length(); i++){
			if(buffer.charAt(i) == character){
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Finds the index of every occurrence of some character inside of a String 
	 * 
	 * @param str - the String
	 * @param character - the specific character to find
	 * @return - a List with the indexes of all specified character occurrences
	 */
	public static List<Integer> getCharacterIndexes(CharSequence str, char character) {
		// Indexes come in ascending order, and the list is empty when the character is absent.
		List<Integer> result = new Vector<Integer>();
		
		for(int i = 0; i < str.length(); ++i) {
			if(str.charAt(i) == character) {
				result.add(Integer.valueOf(i));
			}
		}
		
		return result;
	}
	
	/**
	 * Converts the character sequence to all lower case characters
	 *
	 * @param str
	 * @return - character sequence in all lower case
	 */
	public static String toLowerCase(String str){
		// Uses the default locale's case rules; null passes through unchanged.
		return str != null ? str.toLowerCase() : null;
	}

	/**
	 * Converts the character sequence to all upper case characters
	 *
	 * @param str
	 * @return - character sequence in all upper case
	 */
	public static String toUpperCase(String str){
		return str != null ? str.toUpperCase() : null;
	}
	
	/**
	 * Transforms the first letter of the character sequence to lower case.
	 * 
	 * @param str
	 * @return The modified character sequence.
	 */
	public static String firstLetterToLowerCase(String str){
		char[] charArray;
		String out;
		
		// The empty check keeps charArray[0] in range.
		if(isNull(str)){
			out = null;
		} else {
			charArray = str.toCharArray();
			charArray[0] = Character.toLowerCase(charArray[0]);
			out = new String(charArray);
		}
		
		return out;
	}
	
	/**
	 * Transforms the first letter of the character sequence to upper case.
	 * 
	 * @param str
	 * @return The modified character sequence.
	 */
	public static String firstLetterToUpperCase(String str){
		char[] charArray;
		String out;
		
		if(isNull(str)){
			out = null;
		} else {
			charArray = str.toCharArray();
			charArray[0] = Character.toUpperCase(charArray[0]);
			out = new String(charArray);
		}
		
		return out;
	}
	
	
	
}
