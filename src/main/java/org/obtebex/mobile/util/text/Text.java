/*
 * Null-tolerant String operations for picking apart small pieces of text: cutting around markers
 * with substringAfter and substringBefore, or splitting on one char into an array. Most methods
 * pass null through or answer false for it, rather than throwing.
 */
package org.obtebex.mobile.util.text;

import java.util.Vector;

/**
 * Null-safe String helpers. Platform ports extend this class to add their own helpers.
 */
public class Text {

	/**
	 * Public so that platform subclasses can extend the class; every helper here is static.
	 */
	public Text(){
	}

	/**
	 * @return true for null or the empty String.
	 */
	public static boolean isNull(String text){
		return text == null || text.length() == 0;
	}

	/**
	 * @return true for null, the empty String, or a String of whitespace only.
	 */
	public static boolean isNullOrWhiteSpace(String text){
		// String.trim removes every char up to U+0020, so control characters also count as
		// whitespace.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Null-safe equality: two nulls are equal, null and a String are not.
	 */
	public static boolean equals(String first, String second){
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * @return true when text begins with prefix; false when either is null.
	 */
	public static boolean startsWith(String text, String prefix){
		return text != null && prefix != null && text.startsWith(prefix);
	}

	/**
	 * @return true when text holds part; false when either is null.
	 */
	public static boolean contains(String text, String part){
		return text != null && part != null && text.indexOf(part) != -1;
	}

	/**
	 * The text after the first occurrence of separator: ("rgb(1,2,3)", "rgb(") gives "1,2,3)".
	 * A null text gives null, a null separator or one that is absent gives "".
	 */
	public static String substringAfter(String text, String separator){
		// Empty text is returned unchanged, so "" gives "" and null gives null.
		if(isNull(text)){
			return text;
		}
		if(separator == null){
			return "";
		}
		int index = text.indexOf(separator);
		if(index == -1){
			return "";
		}
		// Skips the whole separator. An empty separator matches at index 0, so it gives the text
		// whole.
		return text.substring(index + separator.length());
	}

	/**
	 * The text before the first occurrence of separator: ("1,2,3)", ")") gives "1,2,3".
	 * A null text gives null, an absent or null separator gives the text whole, and an empty
	 * separator gives "".
	 */
	public static String substringBefore(String text, String separator){
		if(isNull(text) || separator == null){
			return text;
		}
		// An empty separator is answered here before indexOf, which would match it at index 0.
		if(separator.length() == 0){
			return "";
		}
		int index = text.indexOf(separator);
		if(index == -1){
			return text;
		}
		return text.substring(0, index);
	}

	/**
	 * Splits text at every separator, keeping the pieces as they are (not trimmed) and empty
	 * pieces between adjacent separators: ("255, 0, 0", ',') gives {"255", " 0", " 0"}.
	 * A null text gives null; "" gives one empty piece.
	 */
	public static String[] split(String text, char separator){
		if(text == null){
			return null;
		}
		Vector pieces = new Vector();
		int start = 0;
		int index;
		// Each pass takes the piece up to the next separator and resumes one char after it: "a,,b"
		// gives "a", then "".
		while((index = text.indexOf(separator, start)) != -1){
			pieces.addElement(text.substring(start, index));
			start = index + 1;
		}
		// The piece after the last separator is always added, so "a," ends with an empty piece and
		// the result is never empty.
		pieces.addElement(text.substring(start));

		String[] result = new String[pieces.size()];
		// Copies the collected pieces into a String array of exactly the right length.
		pieces.copyInto(result);
		return result;
	}

	/**
	 * As String.trim, but null gives null.
	 */
	public static String trim(String text){
		return text == null ? null : text.trim();
	}

}
