/*
 * Delegates to java.util.Base64's basic encoder and decoder, so the output is padded and has no
 * line breaks.
 */
package org.obtebex.mobile.util;

/**
 * Standard Base64 (RFC 4648, with padding).
 */
public class Base64 {

	/**
	 * @return the Base64 encoding of data as ASCII bytes: "u:p" gives "dTpw".
	 */
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * @return the bytes that encode() turned into data: "dTpw" gives "u:p".
	 */
	public static byte[] decode(byte[] data) {
		// The basic decoder throws IllegalArgumentException on characters outside the Base64
		// alphabet.
		return java.util.Base64.getDecoder().decode(data);
	}

}
