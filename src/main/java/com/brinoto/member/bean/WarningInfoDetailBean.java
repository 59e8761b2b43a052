/*
 * Carries the details of one warning: the member's nickname, grade, advice text, a measuring time
 * already formatted as a String, and the measured values. All fields are Strings with getters
 * only, so numeric readings must be parsed by the caller.
 */
package com.brinoto.member.bean;

public class WarningInfoDetailBean {

	private String nickName;
	private String grade;
	private String adviceContent;
	private String measuringTimeStr;
	private String measurementFlag;
	private String measurements;
	private String measurements1;
	private String unit;
	private String pulseRate;
	/**
	 * Blood pressure is split into systolic and diastolic fields next to pulseRate, apart from the
	 * measurements fields.
	 */
	private String systolicBloodPressure;
	private String diastolicBloodPressure;
	/**
	 * tc, ldlC, hdlC and tg are separate Strings and stay null when not filled.
	 */
	private String tc;
	private String ldlC;
	private String hdlC;
	private String tg;

	public String getNickName() {
		return nickName;
	}

	public String getGrade() {
		return grade;
	}

	public String getAdviceContent() {
		return adviceContent;
	}

	public String getMeasuringTimeStr() {
		return measuringTimeStr;
	}

	public String getMeasurementFlag() {
		return measurementFlag;
	}

	public String getMeasurements() {
		return measurements;
	}

	public String getMeasurements1() {
		return measurements1;
	}

	public String getUnit() {
		return unit;
	}

	public String getPulseRate() {
		return pulseRate;
	}

	public String getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public String getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public String getTc() {
		return tc;
	}

	public String getLdlC() {
		return ldlC;
	}

	public String getHdlC() {
		return hdlC;
	}

	public String getTg() {
		return tg;
	}

}
