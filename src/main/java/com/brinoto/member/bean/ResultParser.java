/*
 * Both overloads share one Gson instance, which is thread-safe.
 */
package com.brinoto.member.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads an old-API reply (plain JSON) into ResMsg1/ResMsg2/ResMsg3 or another bean.
 */
public class ResultParser {

	private static final Gson gson = new Gson();

	/**
	 * Keeps type arguments, so ResMsg1<ScoreBean> gives ScoreBean elements instead of maps; null
	 * or empty json gives null.
	 */
	public static <T> T parseJSON(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}

	public static <T> T parseJSON(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

}
