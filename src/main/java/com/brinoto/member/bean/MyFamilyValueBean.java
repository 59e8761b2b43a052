/*
 * Serializable record of one family member: identity, profile, health text fields, a picture path
 * and three state markers. Only filePath and is_bind_device can be rewritten after construction.
 * The markers mix types (is_bind_device is a string, while is_current_user and is_app_active are
 * ints), so each must be compared in its own form.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * A family member of the user (MyFamilyBean.result_set).
 */
public class MyFamilyValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String user_no;
	private String nickName;
	private String sex;
	private String birthday;
	private String hight;
	private String weight;
	private String diseaseType;
	private String complication;
	private String history;
	private String filePath;
	private String is_bind_device;
	/**
	 * Primitive ints read 0 when absent, so a stored 0 cannot be told apart from a missing value.
	 */
	private int is_current_user;
	private int is_app_active;

	public String getId() {
		return id;
	}

	public String getUser_no() {
		return user_no;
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

	public String getHight() {
		return hight;
	}

	public String getWeight() {
		return weight;
	}

	public String getDiseaseType() {
		return diseaseType;
	}

	public String getComplication() {
		return complication;
	}

	public String getHistory() {
		return history;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getIs_bind_device() {
		return is_bind_device;
	}

	public void setIs_bind_device(String is_bind_device) {
		this.is_bind_device = is_bind_device;
	}

	public int getIs_current_user() {
		return is_current_user;
	}

	public int getIs_app_active() {
		return is_app_active;
	}

}
