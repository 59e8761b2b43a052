/*
 * Holds a single-value reply; rs is a T only when read through a TypeToken, otherwise a generic
 * Gson value.
 */
package com.brinoto.member.bean;

/**
 * Reply of the old API whose rs is one value: {"state":0,"msg":..,"rs":{..}}. state 0 is success.
 */
public class ResMsg2<T> {

	private int state;

	private String msg;

	private T rs;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public T getRs() {
		return rs;
	}

}
