/*
 * Read-only pair of a state string and a msg string.
 */
package com.brinoto.member.bean;

public class InviteCodeBean {

	private String state;
	private String msg;

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

}
