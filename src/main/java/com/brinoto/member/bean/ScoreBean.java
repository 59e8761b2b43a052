/*
 * Read-only pair of an int scores, 0 when absent, and a reason text.
 */
package com.brinoto.member.bean;

/**
 * Points given for an action (ResMsgNew head pointList).
 */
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
