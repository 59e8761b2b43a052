/*
 * Serializable, read-only record of an account with ids, nickname, photo, age, province and city.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class RecommendFriendsValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;
	private String userNo;
	private String nickName;
	private String userPhoto;
	/**
	 * sex is an int here, unlike the String sex of the other beans, so a non-numeric JSON value
	 * makes Gson's read throw instead of yielding text.
	 */
	private int sex;
	private String age;
	private String province;
	private String city;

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

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

}
