/*
 * Renders a map as text for logs and errors through String.valueOf.
 */
package org.obtebex.android.util.text;

import java.util.Map;

/**
 * Text for log and error messages.
 */
public class Formatter {

	/**
	 * For example {id=a}; a null map gives "null".
	 */
	public static String toDisplayString(Map<String, Object> map) {
		return String.valueOf(map);
	}
}
