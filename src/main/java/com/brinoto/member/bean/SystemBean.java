/*
 * Mutable message record whose every field has a getter and setter, so it can be filled field by
 * field from stored values as well as read by Gson.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * A system message (server broadcast), also kept in the local database.
 */
public class SystemBean implements Serializable {

	/**
	 * Kept fixed so serialized copies keep reading after fields are added; new fields then take
	 * their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * broadcastId and createTime are longs and broadcastType and isRead are ints, so the JSON must
	 * carry numbers there; a non-numeric value makes Gson's read fail.
	 */
	private long broadcastId;
	private int broadcastType;
	private String title;
	private String content;
	private String createUserName;
	private long createTime;
	/**
	 * isRead is an int, not a boolean; absent from the JSON it reads as 0.
	 */
	private int isRead;

	public long getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(long broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getBroadcastType() {
		return broadcastType;
	}

	public void setBroadcastType(int broadcastType) {
		this.broadcastType = broadcastType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
