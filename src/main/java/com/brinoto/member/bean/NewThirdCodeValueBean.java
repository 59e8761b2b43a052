/*
 * Serializable, read-only profile record of id, name, image, sex, birthday, province and city, all
 * as text.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewThirdCodeValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The underscore names are the JSON keys Gson binds by field name; renaming a field breaks
	 * that mapping.
	 */
	private String nick_name;
	private String head_img;
	private String sex;
	private String birthday;
	private String province;
	private String city;

	public String getId() {
		return id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

}
