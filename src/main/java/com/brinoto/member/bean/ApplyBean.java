/*
 * Read-only, serializable request: the sender (senderId, senderType, nickName, imgUrl, sex,
 * birthday), their title and mechanismName, and a remark. Every field is a string, birthday
 * included, and nothing here sets them.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class ApplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String senderId;
	private String senderType;
	private String imgUrl;
	private String nickName;
	private String sex;
	private String birthday;
	private String title;
	private String mechanismName;
	private String remark;

	public String getSenderId() {
		return senderId;
	}

	public String getSenderType() {
		return senderType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getTitle() {
		return title;
	}

	public String getMechanismName() {
		return mechanismName;
	}

	public String getRemark() {
		return remark;
	}

}
