/*
 * A sport session whose ten fields are set only through the constructor and read through getters,
 * so an instance never changes after it is made.
 */
package com.brinoto.member.bean;

/**
 * One row of tb_sport (SportDao).
 */
public class DBSportBean {

	private String distance;
	private String time;
	private String startTime;
	private String endTime;
	private String step;
	private String type;
	private String avgSpeed;
	/**
	 * The only numeric field; distance, time, step, avgSpeed and both times are kept as strings.
	 */
	private double cal;
	private String address;
	private String userNo;

	/**
	 * Arguments must come in the order distance, time, startTime, endTime, step, type, avgSpeed,
	 * cal, address, userNo; nine are strings, so swapped ones still compile.
	 */
	public DBSportBean(String distance, String time, String startTime, String endTime, String step, String type, String avgSpeed, double cal, String address, String userNo) {
		this.distance = distance;
		this.time = time;
		this.startTime = startTime;
		this.endTime = endTime;
		this.step = step;
		this.type = type;
		this.avgSpeed = avgSpeed;
		this.cal = cal;
		this.address = address;
		this.userNo = userNo;
	}

	public String getDistance() {
		return distance;
	}

	public String getTime() {
		return time;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStep() {
		return step;
	}

	public String getType() {
		return type;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public double getCal() {
		return cal;
	}

	public String getAddress() {
		return address;
	}

	public String getUserNo() {
		return userNo;
	}

}
