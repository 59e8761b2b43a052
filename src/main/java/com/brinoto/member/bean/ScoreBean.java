package com.brinoto.member.bean;

public class ScoreBean {

	private int scores;
	private String reason;

	public int getScores() {
		return scores;
	}

	public String getReason() {
		return reason;
	}

}
