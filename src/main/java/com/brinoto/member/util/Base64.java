/*
 * Encodes with the JDK MIME encoder and ignores flags.
 */
package com.brinoto.member.util;

/**
 * Base64 text of the record contents sent to the backend; lines wrap at 76 characters with "\n",
 * as android.util.Base64's DEFAULT does.
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		String s = java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(input);
		// Non-empty output gets a closing "\n"; e.g. 3 bytes give four characters and "\n".
		return s.length() > 0 ? s + "\n" : s;
	}
}
