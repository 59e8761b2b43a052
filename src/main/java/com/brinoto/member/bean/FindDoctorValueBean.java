/*
 * Serializable, read-only record of seven string values about one account. It has getters only, so
 * nothing in this class can change a value after the object is built.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class FindDoctorValueBean implements Serializable {

	/**
	 * Keep this constant unchanged so that copies serialized earlier stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private String accountId;
	private String nickName;
	private String userPhoto;
	private String hospital;
	private String department;
	private String professional;
	private String rankName;

	public String getAccountId() {
		return accountId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getHospital() {
		return hospital;
	}

	public String getDepartment() {
		return department;
	}

	public String getProfessional() {
		return professional;
	}

	public String getRankName() {
		return rankName;
	}

}
