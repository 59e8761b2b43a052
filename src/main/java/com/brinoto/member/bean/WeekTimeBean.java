package com.brinoto.member.bean;

import java.io.Serializable;

public class WeekTimeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String week;
	private String time;

	public String getWeek() {
		return week;
	}

	public String getTime() {
		return time;
	}

}
