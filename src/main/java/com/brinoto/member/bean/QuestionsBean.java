package com.brinoto.member.bean;

/**
 * Mutable pairing of a text name with an int temp, both changed through setters.
 */
public class QuestionsBean {

	private String textname;
	private int temp;

	public String getTextname() {
		return textname;
	}

	public void setTextname(String textname) {
		this.textname = textname;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

}
