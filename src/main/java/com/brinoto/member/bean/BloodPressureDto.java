/*
 * Carries the latest blood pressure values for display: high and low pressure, their warning
 * levels, heart rate, a pressureCompany string, a time bucket, the last record id and a measuring
 * time. The getters for the pressures and warning levels substitute a default whenever
 * Util.checkEmpty rejects the stored value.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

public class BloodPressureDto {
	
	
	private String highPressure;
	
	/**
	*高压警告等级：0=没数据，1=特低，2=偏低， 3=理想，4=正常，5=稍高，6=偏高，7=太高，8=过高
	*/
	private String highPressureWarning;
	/**
	*低压警告等级：0=没数据，1=特低，2=偏低， 3=理想，4=正常，5=稍高，6=偏高，7=太高，8=过高
	*/
	private String lowPressureWarning;
	
	/**
	 * When Util.checkEmpty rejects the stored level, returns "4", the level the comment above
	 * lists as normal, so the display falls back to normal rather than 0 (no data);
	 * getLowPressureWarning does the same.
	 */
	public String getHighPressureWarning() {
		if(Util.checkEmpty(highPressureWarning)){
			return highPressureWarning;
		}else{
			return 4+"";
		}
		
	}

	public void setHighPressureWarning(String highPressureWarning) {
		this.highPressureWarning = highPressureWarning;
	}

	public String getLowPressureWarning() {
		if(Util.checkEmpty(lowPressureWarning)){
			return lowPressureWarning;
		}else{
			return 4+"";
		}
	}

	public void setLowPressureWarning(String lowPressureWarning) {
		this.lowPressureWarning = lowPressureWarning;
	}

	private String lowPressure;
	
	private String pressureCompany;
	
	private String lastPressureRecordId;
	/**
	*血压、血糖中timepicker中的参数
	*/
	private String timeBuket;
	
	private String heartRate;
	
	/**
	*心率、血压、血糖中Fragment页面左上角的时间值
	*/
	private long measuringTime;

	public String getTimeBuket() {
		return timeBuket;
	}

	public void setTimeBuket(String timeBuket) {
		this.timeBuket = timeBuket;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	/**
	 * Returns an empty string in place of any value Util.checkEmpty rejects; getLowPressure does
	 * the same.
	 */
	public String getHighPressure() {
		if(Util.checkEmpty(highPressure)){
			return highPressure;
		}else{
			return "";
		}
		
	}

	public void setHighPressure(String highPressure) {
		this.highPressure = highPressure;
	}

	public String getLowPressure() {
		if(Util.checkEmpty(lowPressure)){
			return lowPressure;
		}else{
			return "";
		}
		
	}

	public void setLowPressure(String lowPressure) {
		this.lowPressure = lowPressure;
	}

	public String getPressureCompany() {
		return pressureCompany;
	}

	public void setPressureCompany(String pressureCompany) {
		this.pressureCompany = pressureCompany;
	}

	public String getLastPressureRecordId() {
		return lastPressureRecordId;
	}

	public void setLastPressureRecordId(String lastPressureRecordId) {
		this.lastPressureRecordId = lastPressureRecordId;
	}

	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}
	
	
}
