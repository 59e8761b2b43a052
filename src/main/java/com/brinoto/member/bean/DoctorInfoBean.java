/*
 * Serializable, read-only doctor summary with id, imgUrl, nickName, title and mechanism; none is
 * set here, so each getter returns null unless filled elsewhere.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class DoctorInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String imgUrl;
	private String nickName;
	private String title;
	private String mechanism;

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTitle() {
		return title;
	}

	public String getMechanism() {
		return mechanism;
	}

}
