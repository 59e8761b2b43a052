/*
 * Wraps one SchemeDetailValueBean under data, explicitly initialised to null until set.
 */
package com.brinoto.member.bean;

public class SchemeDetailBean {
	private SchemeDetailValueBean data=null;

	public SchemeDetailValueBean getData() {
		return data;
	}

	public void setData(SchemeDetailValueBean data) {
		this.data = data;
	}
}
