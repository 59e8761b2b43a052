/*
 * Serializable base carrying only a nickName that subclasses inherit through getNickName; this
 * class never sets it.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * Base of the record and message beans: the nick name of the member the row belongs to.
 */
public class CommonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickName;

	public String getNickName() {
		return nickName;
	}

}
