/*
 * Serializable, read-only profile record of user id, name, icon path, sex and birthday, all as
 * text; birthday needs parsing before any date arithmetic.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportArchivesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String iconPath;
	private String sex;
	private String birthday;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

}
