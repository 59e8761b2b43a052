/*
 * Read-only pair of a mood string and a note string.
 */
package com.brinoto.member.bean;

public class MoodValueBean {

	private String mood;
	private String note;

	public String getMood() {
		return mood;
	}

	public String getNote() {
		return note;
	}

}
