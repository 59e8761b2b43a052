/*
 * Immutable pair of one float value and an int type, both fixed by the constructor and exposed
 * through getters only.
 */
package com.brinoto.member.bean;

/**
 * One value of a LineChina series with its type.
 */
public class LineChinaBean2 {

	private float data;
	private int type;

	public LineChinaBean2(float data, int type) {
		this.data = data;
		this.type = type;
	}

	public float getData() {
		return data;
	}

	public int getType() {
		return type;
	}

}
