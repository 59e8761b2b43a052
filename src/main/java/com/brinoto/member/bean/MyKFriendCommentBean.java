/*
 * Record of one comment with its post id, author nickname, content, icon and creation time; only
 * isRead can change after construction.
 */
package com.brinoto.member.bean;

public class MyKFriendCommentBean {

	/**
	 * commentId is a boxed Long and may be null, unlike the primitive createTime, which reads 0.
	 */
	private Long commentId;
	private String postId;
	private String nickName;
	private String content;
	private String iconUrl;
	private long createTime;
	private String isRead;

	public Long getCommentId() {
		return commentId;
	}

	public String getPostId() {
		return postId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

}
