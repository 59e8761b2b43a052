/*
 * Serializable holder of three string values, progress, scores and surpass, each stored and
 * returned unchanged. All of them start null after the no-argument constructor.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class OverSportValuePerson implements Serializable {

	/**
	 * Held as text and never parsed here.
	 */
	private String progress;
	private String scores;
	private String surpass;



	public String getProgress() {
		return progress;
	}


	public void setProgress(String progress) {
		this.progress = progress;
	}


	public String getScores() {
		return scores;
	}


	public void setScores(String scores) {
		this.scores = scores;
	}


	public String getSurpass() {
		return surpass;
	}


	public void setSurpass(String surpass) {
		this.surpass = surpass;
	}


	public OverSportValuePerson() {
	}


}
