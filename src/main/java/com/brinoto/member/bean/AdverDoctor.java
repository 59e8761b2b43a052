/*
 * Serializable record of a doctor on the member's side: account, display details, chat time and
 * unread count, with only getters. toFriend builds a fresh AdverFriend from accountId, nickName
 * and userPhoto, leaving the other fields out.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class AdverDoctor implements Serializable {

	private static final long serialVersionUID = 1L;

	private long accountId;
	private String channelName;
	private long chatTime;
	private String nickName;
	private int privateDoctor;
	private String professional;
	private String typeColor;
	private String typeName;
	private int unReadCount;
	private String userPhoto;

	public long getAccountId() {
		return accountId;
	}

	public String getChannelName() {
		return channelName;
	}

	public long getChatTime() {
		return chatTime;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPrivateDoctor() {
		return privateDoctor;
	}

	public String getProfessional() {
		return professional;
	}

	public String getTypeColor() {
		return typeColor;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	/** The doctor as the chat screen (HealthAdviserDetail) reads its partner. */
	public AdverFriend toFriend() {
		AdverFriend friend = new AdverFriend();
		// The int cast keeps only the low 32 bits, so an accountId above 2147483647 gives a
		// different friendId; 4294967297 becomes 1.
		friend.setFriendId((int) accountId);
		friend.setNickName(nickName);
		friend.setImgUrl(userPhoto);
		// Fixed at 2 for every doctor converted here.
		friend.setFriendType(2);
		return friend;
	}
}
