/*
 * Holds one blood sugar reading for the home screen (time, value, unit, flag, analysis, grade and
 * alert code), each field with a plain getter and setter.
 */
package com.brinoto.member.bean;

/**
 * 血糖首页body
 */
public class HomeSugarBean {

	/**
	 * 检测时间
	 */
	private long measuring_time;
	/**
	 * 检测值
	 */
	private String measurements;
	/**
	 * 检测状态（正常，偏低，偏高）
	 */
	private String measurement_flag;
	/**
	 * 检测分析
	 */
	private String contrast;
	
	/**
	 * 血糖等级
	 */
	private String grade;
	/**
	 * 警戒状态和deviation_value组合，a1：血糖过高警戒值 a2：血糖过高经行值 c1：血糖过低警戒值
	 * c2：血糖过低警行值
	 */
	private String alert_flag;
	/**
	 * 单位
	 */
	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Returns 0 until set, because measuring_time is a primitive long with no initialiser.
	 */
	public long getMeasuring_time() {
		return measuring_time;
	}

	public void setMeasuring_time(long measuring_time) {
		this.measuring_time = measuring_time;
	}

	/**
	 * The reading is a String, not a number, so any range check must parse it first; the unit is
	 * held separately in unit.
	 */
	public String getMeasurements() {
		return measurements;
	}

	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}

	public String getMeasurement_flag() {
		return measurement_flag;
	}

	public void setMeasurement_flag(String measurement_flag) {
		this.measurement_flag = measurement_flag;
	}

	public String getContrast() {
		return contrast;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAlert_flag() {
		return alert_flag;
	}

	public void setAlert_flag(String alert_flag) {
		this.alert_flag = alert_flag;
	}

	
}
