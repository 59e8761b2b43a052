/*
 * Serializable, read-only entry of an account with nickname, photo, sex, rank, step count,
 * distance and upNum, all as text.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportRankValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;
	private String nickName;
	private String userPhoto;
	private String sex;
	/**
	 * rank, stepCnt, distance and upNum are Strings, so sorting them as text puts "10" before "9";
	 * parse them to numbers first.
	 */
	private String rank;
	private String stepCnt;
	private String distance;
	private String upNum;

	public String getAccountId() {
		return accountId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getSex() {
		return sex;
	}

	public String getRank() {
		return rank;
	}

	public String getStepCnt() {
		return stepCnt;
	}

	public String getDistance() {
		return distance;
	}

	public String getUpNum() {
		return upNum;
	}

}
