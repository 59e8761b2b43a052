/*
 * Holds one BMI reading for display: the BMI string, height and weight values with their
 * heightCompany and weightCompany strings, the id of the latest BMI record and a measuring time as
 * a long. Plain getters and setters store the values, and only the height and weight getters
 * filter what they return through Util.checkEmpty.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

public class BMIDto {
	
	/**
	*心率、血压、血糖中Fragment页面左上角的时间值
	*/
	private long measuringTime;
	
	private String bmi;
	
	private String heightValue;
	
	private String weightValue;
	
	private String heightCompany;
	
	private String weightCompany;
	
	private String lastBmiRecordId;
	
	
	
	public String getLastBmiRecordId() {
		return lastBmiRecordId;
	}

	public void setLastBmiRecordId(String lastBmiRecordId) {
		this.lastBmiRecordId = lastBmiRecordId;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	/**
	 * Returns the stored height only when Util.checkEmpty accepts it and an empty string
	 * otherwise, so callers get "" instead of a value the check rejects; getWeightValue follows
	 * the same rule.
	 */
	public String getHeightValue() {
		if(Util.checkEmpty(heightValue)){
			return heightValue;
		}else{
			return "";
		}
		
	}

	public void setHeightValue(String heightValue) {
		this.heightValue = heightValue;
	}

	public String getWeightValue() {
		if(Util.checkEmpty(weightValue)){
			return weightValue;
		}else{
			return "";
		}
		
	}

	public void setWeightValue(String weightValue) {
		this.weightValue = weightValue;
	}

	public String getHeightCompany() {
		return heightCompany;
	}

	public void setHeightCompany(String heightCompany) {
		this.heightCompany = heightCompany;
	}

	public String getWeightCompany() {
		return weightCompany;
	}

	public void setWeightCompany(String weightCompany) {
		this.weightCompany = weightCompany;
	}

	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}

	
}
