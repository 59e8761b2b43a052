/*
 * Callback delivering a multiple choice as types, an id map and an index.
 */
package com.brinoto.member.listener;

import java.util.Map;

public interface MultipleChoiceListener {

	void choice(String[] type, Map<String,String> id,int index);
}
