/*
 * Serializable record for one warning entry. It holds user identity fields, a code, a creation
 * time, bind and focus status ints, read-status strings, a rule name, image paths, a type, advice
 * text, the data type and id, and two blood-pressure readings. Every accessor just stores or
 * returns its field, and nothing validates or links the fields to each other.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class WarningInfoBean implements Serializable {

	/**
	 * A fixed serialVersionUID of 1 means serialized instances load only into a class declaring
	 * the same value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String username;

	private String user_id;

	private String code;

	//测量数据时间
	private long createtime;

	/**
	 * bind_status defaults to 0 as an uninitialized int, while focusStatus starts at 3, so a fresh
	 * instance reports 3 for focus until setFocusStatus runs.
	 */
	private int bind_status;
	private int focusStatus=3;
	/**
	 * The read flags userRead, isdoctorRead and assitant_read_status are strings, not booleans,
	 * and start null; this class attaches no meaning to their values.
	 */
	private String userRead;

	private String rulename; // 提示级别

	private String file_pathmedium;//消息级别图片

	private String isdoctorRead;

	private String type; // 分类

	private String mobilePhone;

	private String devicealert_advise;

	private String file_pathsmall;

	private String dataType;//数据类型


	private String dataId;//数据id

	private String assitant_read_status;

	/**
	 * The blood-pressure values are kept as strings, so they hold whatever text was set, null
	 * included, and must be parsed before any numeric comparison.
	 */
	private String systolicBloodPressure;

	private String diastolicBloodPressure;

	public String getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public void setSystolicBloodPressure(String systolicBloodPressure) {
		this.systolicBloodPressure = systolicBloodPressure;
	}

	public String getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public void setDiastolicBloodPressure(String diastolicBloodPressure) {
		this.diastolicBloodPressure = diastolicBloodPressure;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDevicealert_advise() {
		return devicealert_advise;
	}

	public void setDevicealert_advise(String devicealert_advise) {
		this.devicealert_advise = devicealert_advise;
	}


	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}


	public String getUser_id() {
		return user_id;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getBind_status() {
		return bind_status;
	}

	public void setBind_status(int bind_status) {
		this.bind_status = bind_status;
	}

	public int getFocusStatus() {
		return focusStatus;
	}

	public void setFocusStatus(int focusStatus) {
		this.focusStatus = focusStatus;
	}

	public String getUserRead() {
		return userRead;
	}

	public void setUserRead(String userRead) {
		this.userRead = userRead;
	}

	public String getRulename() {
		return rulename;
	}

	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

	public String getFile_pathmedium() {
		return file_pathmedium;
	}

	public void setFile_pathmedium(String file_pathmedium) {
		this.file_pathmedium = file_pathmedium;
	}

	public String getIsdoctorRead() {
		return isdoctorRead;
	}

	public void setIsdoctorRead(String isdoctorRead) {
		this.isdoctorRead = isdoctorRead;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	/**
	 * createtime is a primitive long defaulting to 0, and the getter returns the raw value that
	 * was set, with no conversion.
	 */
	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAssitant_read_status() {
		return assitant_read_status;
	}

	public void setAssitant_read_status(String assitant_read_status) {
		this.assitant_read_status = assitant_read_status;
	}

	public String getFile_pathsmall() {
		return file_pathsmall;
	}

	public void setFile_pathsmall(String file_pathsmall) {
		this.file_pathsmall = file_pathsmall;
	}


}
