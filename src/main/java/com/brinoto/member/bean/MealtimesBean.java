/*
 * Read-only holder of breakfast, lunch, dinner and sleep times, each kept as a string with no time
 * parsing.
 */
package com.brinoto.member.bean;

public class MealtimesBean {

	private String breakfastTime;
	private String lunchTime;
	private String dinnerTime;
	private String sleepTime;

	public String getBreakfastTime() {
		return breakfastTime;
	}

	public String getLunchTime() {
		return lunchTime;
	}

	public String getDinnerTime() {
		return dinnerTime;
	}

	public String getSleepTime() {
		return sleepTime;
	}

}
