package com.brinoto.member.bean;

public class RecordDrubBean {

	private String time;
	private String unit;
	private String data;

	public RecordDrubBean() {
	}

	public RecordDrubBean(String time, String unit, String data) {
		this.time = time;
		this.unit = unit;
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
