/*
 * Builds the text one character at a time through CommonUtil.pinyin, which creates its
 * transliterator on first use; null input gives an empty string.
 */
package com.brinoto.member.util;

/**
 * Turns Chinese text into pinyin for the A–Z sorted lists.
 */
public class CharacterParser {

	/** The toneless pinyin of each Chinese character, joined; other characters are kept. */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return sb.toString();
		}
		for (char c : chs.toCharArray()) {
			sb.append(CommonUtil.pinyin(c));
		}
		return sb.toString();
	}
}
