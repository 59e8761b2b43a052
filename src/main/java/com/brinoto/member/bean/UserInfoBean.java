/*
 * Holds a user's id, nickname, file path, sex and age as Strings; being Serializable, an instance
 * can be put into an Intent extra or Bundle.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nickName;
	private String filePath;
	private String sex;
	private String age;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

}
