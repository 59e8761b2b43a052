/*
 * Holds a list reply; rs elements are T only when read with a TypeToken.
 */
package com.brinoto.member.bean;

import java.util.List;

/**
 * Reply of the old API whose rs is a list: {"state":0,"msg":..,"rs":[..]}. state 0 is success.
 */
public class ResMsg1<T> {

	/**
	 * Absent from the JSON, state stays 0, the same value as success.
	 */
	private int state;

	private String msg;

	private List<T> rs;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getRs() {
		return rs;
	}

}
