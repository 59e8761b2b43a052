/*
 * Serializable record of one reply under a comment, naming both the replying user and the user
 * replied to by id, name and type. Every other value is a read-only string; only newAdd can change
 * after construction.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class GroupPostCommentsReplyListResDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentsId;
	private String replyId;
	private String userId;
	private String userName;
	private String userType;
	private String replyUserId;
	private String replyUserName;
	private String replyUserType;
	private String replayContent;
	/**
	 * isMyself is a string, not a boolean, so callers must compare its text rather than test it
	 * directly.
	 */
	private String isMyself;
	/**
	 * The only mutable field here; it starts false and changes only through setNewAdd.
	 */
	private boolean newAdd;

	public String getCommentsId() {
		return commentsId;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyUserType() {
		return replyUserType;
	}

	public String getReplayContent() {
		return replayContent;
	}

	public String getIsMyself() {
		return isMyself;
	}

	public boolean isNewAdd() {
		return newAdd;
	}

	public void setNewAdd(boolean newAdd) {
		this.newAdd = newAdd;
	}

}
