/*
 * Serializable, read-only record of account ids, nickname, photo, content, comment name and a
 * flag, all text filled by field reflection.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewFriendsApplyValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;
	private String userNo;
	private String nickName;
	private String userPhoto;
	private String content;
	private String commentName;
	/**
	 * flag is text; absent from the JSON it is null, so compare with the constant on the left.
	 */
	private String flag;

	public String getAccountId() {
		return accountId;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getContent() {
		return content;
	}

	public String getCommentName() {
		return commentName;
	}

	public String getFlag() {
		return flag;
	}

}
