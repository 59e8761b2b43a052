/*
 * Mutable time span held twice: as int startTime and endTime, and as text forms along with a
 * combined fullTimeStr.
 */
package com.brinoto.member.bean;

public class TimesBean {

	private int startTime;
	private int endTime;
	/**
	 * The text fields are written only through setters and are not derived from the ints, so
	 * setting startTime leaves startTimeStr unchanged.
	 */
	private String startTimeStr;
	private String endTimeStr;
	private String fullTimeStr;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public void setFullTimeStr(String fullTimeStr) {
		this.fullTimeStr = fullTimeStr;
	}

}
