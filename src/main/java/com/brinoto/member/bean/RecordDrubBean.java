/*
 * Mutable triple of time, unit and data text, changed through setters.
 */
package com.brinoto.member.bean;

public class RecordDrubBean {

	private String time;
	private String unit;
	private String data;

	/**
	 * Leaves all three fields null; Gson uses this constructor when reading, so JSON without a
	 * data key gives null rather than the value the other constructor sets.
	 */
	public RecordDrubBean() {
	}

	/** 一行服药提醒: 名称(服药时间1...)、时间、单位, 剂量默认 1.0 */
	public RecordDrubBean(String name, String time, String unit) {
		this.time = time;
		this.unit = unit;
		this.data = "1.0";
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
