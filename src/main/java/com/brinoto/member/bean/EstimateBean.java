/*
 * Holds four string values (id, title, score and time), each read and written through a plain
 * getter and setter pair. Nothing is checked or converted, and every field is null until set.
 */
package com.brinoto.member.bean;

public class EstimateBean {

	private String id;
	private String title;
	private String score;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
