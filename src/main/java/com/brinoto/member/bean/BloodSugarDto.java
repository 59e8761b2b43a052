/*
 * Holds blood sugar display data: high and low control targets as Float, detection period,
 * reminder text, shop title and link, plan id, last record id, warning, last blood value and a
 * device serial number. All string fields start empty and the low target starts at 0, but
 * controlTargetHigh has no initializer, so it is null until set, and unboxing it before then
 * throws NullPointerException.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

public class BloodSugarDto {

	private Float controlTargetHigh;
	
	/**
	 * The (float) cast lets 0 be autoboxed to Float.
	 */
	private Float controlTargetLow = (float) 0;
	
	private String detectionPeriod = "";
	
	private String bloodRemind = "";
	
	private String shopTitle = "";
	
	private String shopUrl = "";
	
	private String planID = "";
	
	private String lastSugarRecordId = "";
	
	private String warning = "";
	
	private String lastBloodValue = "";
	
	private String deviceSN = "";
	
	public Float getControlTargetHigh() {
		return controlTargetHigh;
	}

	public void setControlTargetHigh(Float controlTargetHigh) {
		this.controlTargetHigh = controlTargetHigh;
	}

	public Float getControlTargetLow() {
		return controlTargetLow;
	}

	public void setControlTargetLow(Float controlTargetLow) {
		this.controlTargetLow = controlTargetLow;
	}

	public String getDetectionPeriod() {
		return detectionPeriod;
	}

	public void setDetectionPeriod(String detectionPeriod) {
		this.detectionPeriod = detectionPeriod;
	}

	public String getBloodRemind() {
		return bloodRemind;
	}

	public void setBloodRemind(String bloodRemind) {
		this.bloodRemind = bloodRemind;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public String getPlanID() {
		return planID;
	}

	public void setPlanID(String planID) {
		this.planID = planID;
	}

	public String getLastSugarRecordId() {
		return lastSugarRecordId;
	}

	public void setLastSugarRecordId(String lastSugarRecordId) {
		this.lastSugarRecordId = lastSugarRecordId;
	}

	/**
	 * Returns the stored warning only when Util.checkEmpty accepts it and an empty string
	 * otherwise, unlike the other getters, which return their fields directly.
	 */
	public String getWarning() {
		if(Util.checkEmpty(warning)){
			return warning;
		}else{
			return "";
		}
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getLastBloodValue() {
		return lastBloodValue;
	}

	public void setLastBloodValue(String lastBloodValue) {
		this.lastBloodValue = lastBloodValue;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	
	
	
}
