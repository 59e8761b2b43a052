/*
 * Untyped reply holder whose rs becomes maps, lists, Strings, Booleans or Doubles, so JSON numbers
 * arrive as Double.
 */
package com.brinoto.member.bean;

/**
 * Reply of the old API read without a type: rs is a generic Gson value. state 0 is success.
 */
public class ResMsg3 {

	private int state;

	private String msg;

	private Object rs;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public Object getRs() {
		return rs;
	}

}
