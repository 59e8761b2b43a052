/*
 * Static and stateless, and used when reading some database columns; null in gives null out.
 */
package com.brinoto.member.util;

/**
 * The app reads some columns of its bundled database through decrypt. No decoder is written here
 * (see the README): decrypt hands back what it is given, and the shipped database leaves those
 * columns empty.
 */
public class AesUtil {

	public static String decrypt(String content) {
		return content;
	}
}
