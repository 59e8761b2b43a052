/*
 * Serializable holder for one monthData string, which starts empty and is stored and returned
 * without parsing.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MainRecordWarnBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String monthData = "";

	public String getMonthData() {
		return monthData;
	}
	public void setMonthData(String monthData) {
		this.monthData = monthData;
	}
	
	
}
