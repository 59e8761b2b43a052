/*
 * Pairs a week String with a time String; UserEntity.showTime lists these.
 */
package com.brinoto.member.bean;

public class WeekTimeBean {

	private String week;
	private String time;

	public String getWeek() {
		return week;
	}

	public String getTime() {
		return time;
	}

}
