/*
 * Wraps a list of TopicEntity items; getList returns null until the field is filled.
 */
package com.brinoto.member.bean;

import java.util.List;

public class TopicMainBean {

	private List<TopicEntity> list;

	public List<TopicEntity> getList() {
		return list;
	}

}
