/*
 * Holds one blood glucose record: an id, the measurement time as a long, a flag string for the
 * kind of reading, the value as a double, and a comparison string that starts at "0". Only
 * contrast has an initializer, so id and measurementFlag read null until set and the numbers read
 * 0.
 */
package com.brinoto.member.bean;

/**
 * 声明：血糖的实体
 */
public class DRSugarBean {

	private String  id;
	/**
	 * 血糖测量的时间
	 */
	private long measuringTime;
	/**
	 * 记录血糖的类型：餐前血糖，餐后血糖等
	 */
	private String measurementFlag;
	/**
	 * 血糖的数值
	 */
	private double measurements;

	/**
	 * 血糖比较的情况
	 */
	private String contrast ="0";
	
    public String getContrast() {
		return contrast;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeasurementFlag() {
		return measurementFlag;
	}

	public void setMeasurementFlag(String measurementFlag) {
		this.measurementFlag = measurementFlag;
	}

	public double getMeasurements() {
		return measurements;
	}

	public void setMeasurements(double measurements) {
		this.measurements = measurements;
	}

	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}

	

}
