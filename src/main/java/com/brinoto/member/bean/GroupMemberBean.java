/*
 * Serializable, read-only record of one account's id, nickname, photo, level and realStepCnt, all
 * strings. realStepCnt is text, so any numeric comparison needs parsing first.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;
	private String nickName;
	private String userPhoto;
	private String level;
	private String realStepCnt;

	public String getAccountId() {
		return accountId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getLevel() {
		return level;
	}

	public String getRealStepCnt() {
		return realStepCnt;
	}

}
