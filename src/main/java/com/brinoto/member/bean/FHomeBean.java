/*
 * Holds one measurement entry with the person's name, id, type and avatar path, the result text,
 * unit, symptom, source, flags and a long measuring time. getXueType turns a code string into a
 * Chinese label for the meal period of a reading. It tests substrings in a fixed order and returns
 * the first match.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

public class FHomeBean extends CommonBean {

	private static final long serialVersionUID = 1L;
	// 记录ID
	private String id;
	private String unit;
	// 症状
	private String symptom;
	// 姓名
	private String username;
	// 测量结果
	private String measurements;
	// 用户id
	private String userid;
	// 用户类型
	private String usertype;
	// 头像
	private String filepath;
	private String flag;
	// 比较标志
	private String contrast;
	// 数据来源
	private String comingsource;
	// 测量时间
	private long measuringTime;
	// 测量标识
	private String measurementFlag;

	public String getContrast() {
		return contrast;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMeasurements() {
		return measurements;
	}

	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getComingsource() {
		return comingsource;
	}

	public void setComingsource(String comingsource) {
		this.comingsource = comingsource;
	}

	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}

	public String getMeasurementFlag() {
		return measurementFlag;
	}

	public void setMeasurementFlag(String measurementFlag) {
		this.measurementFlag = measurementFlag;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	
	/**
	 * Reads only its argument, not the bean's fields, and matches substrings rather than testing
	 * equality. A type holding several codes therefore returns the first one in check order.
	 */
	public String getXueType(String type) {
		// This default is returned when Util.checkEmpty(type) is false or no listed code appears.
		// For example, "2", "5" and "8" all give 餐后.
		String xuetype = "餐后";
		if (Util.checkEmpty(type)) {
			// Checks run top to bottom, and the first code found anywhere in type wins; 1 does not
			// count when type holds 10, 11 or 12. For example, "3" gives 早餐后.
			if (type.contains("1") && !type.contains("10") && !type.contains("11") && !type.contains("12")) {
				// "13" also lands here: it holds 1 and none of 10, 11 or 12, so this test passes
				// before the 3 test is reached.
				xuetype = "空腹";
				return xuetype;
			}
			if (type.contains("3")) {
				xuetype = "早餐后";
				return xuetype;
			}
			if (type.contains("4")) {
				xuetype = "午餐前";
				return xuetype;
			}
			if (type.contains("6")) {
				xuetype = "午餐后";
				return xuetype;
			}
			if (type.contains("7")) {
				xuetype = "晚餐前";
				return xuetype;
			}
			if (type.contains("9")) {
				xuetype = "晚餐后";
				return xuetype;
			}
			// Reached only when no earlier test matched. For example, "10" gives 睡前, and "112"
			// does not contain 10, matches 11 and gives 夜间.
			if (type.contains("10")) {
				xuetype = "睡前";
				return xuetype;
			}
			if (type.contains("11")) {
				xuetype = "夜间";
				return xuetype;
			}
			if (type.contains("12")) {
				xuetype = "随机";
				return xuetype;
			}
		}
		return xuetype;
	}

	
}
