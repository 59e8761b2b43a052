/*
 * Immutable wrapper of one int resId, fixed at construction with no setter.
 */
package com.brinoto.member.bean;

public class ResourseBean {

	private int resId;

	public ResourseBean(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

}
