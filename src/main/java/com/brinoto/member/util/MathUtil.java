/*
 * Pulls a single number out of picker text.
 */
package com.brinoto.member.util;

/**
 * Number helpers for the reminder pickers.
 */
public class MathUtil {

	/** The number formed by the digits of str ("30分钟后" gives 30); 0 when it has none. */
	public static long extractNumberInStr(String str) {
		if (str == null) {
			return 0;
		}
		// All digits are joined even across gaps, so "1小时30分" gives 130; more than 19 digits
		// overflow a long and give 0.
		String digits = str.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
