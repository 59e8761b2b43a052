/*
 * Pairs a title and an introduction text with an int imageview value, all three as plain
 * read-write properties. imageview reads 0 until its setter runs.
 */
package com.brinoto.member.bean;

public class ExaminationBean {

	private String title;
	private String introduction;
	private int imageview;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getImageview() {
		return imageview;
	}

	public void setImageview(int imageview) {
		this.imageview = imageview;
	}

}
