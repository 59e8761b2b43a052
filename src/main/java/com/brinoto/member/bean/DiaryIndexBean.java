/*
 * Holds one day's display data: showDate, topDate and servDate strings (servDate noted as
 * yyyy-MM-dd), a weekDay label and a beforeNow flag. The empty constructor leaves the strings null
 * and the flag false, so each value must come through its setter.
 */
package com.brinoto.member.bean;

/**
 * 自定义类:模拟天的数据
 */
public class DiaryIndexBean {
	
	private String showDate;
	private String topDate;
	private String servDate;//yyyy-MM-dd
	private String weekDay;
	private boolean beforeNow;//是否超过当前日期
	
	public DiaryIndexBean(){
		
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getTopDate() {
		return topDate;
	}

	public void setTopDate(String topDate) {
		this.topDate = topDate;
	}

	public String getServDate() {
		return servDate;
	}

	public void setServDate(String servDate) {
		this.servDate = servDate;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public boolean isBeforeNow() {
		return beforeNow;
	}

	public void setBeforeNow(boolean beforeNow) {
		this.beforeNow = beforeNow;
	}
	
	
	
}
