/*
 * Pairs a date string with one PointBean, both settable; either is null until set.
 */
package com.brinoto.member.bean;

public class BottomBean {

	private String date;
	private PointBean bean;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public PointBean getBean() {
		return bean;
	}

	public void setBean(PointBean bean) {
		this.bean = bean;
	}

}
