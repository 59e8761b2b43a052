/*
 * Turns one speech recognizer result string into plain text by joining the first candidate word of
 * each entry in its ws array.
 */
package com.brinoto.member.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the speech recognizer's dictation results (RecognizerResult.getResultString()).
 */
public class JsonParser {

	/**
	 * The text of one dictation result: its words in order, the best candidate of each. The result
	 * is JSON {"sn":1,"ls":false,"ws":[{"cw":[{"w":"你好"}]},...]}; reading stops at the first
	 * part that is not such JSON.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
		}
		// Any parse error is swallowed, so the words read before it are returned; null or
		// malformed input gives an empty string.
		return text.toString();
	}
}
