/*
 * Holds one blood pressure reading: systolic, diastolic and mailv as ints, the measurement time as
 * a long, and two comparison strings. The comparison strings start at "0" and the numbers at 0, so
 * an unfilled bean reads as zeros rather than nulls.
 */
package com.brinoto.member.bean;

/**
 *  记录血压的实体
 */
public class DRBloodBean {

	private int systolicBloodPressure;//收缩压

	private int diastolicBloodPressure;//舒张压

	private int mailv;//脉搏频率

	private long measuringTime;//测量时间
	
	/**
	 * 高低血压的比较情况
	 */
	private String sbp_contrast ="0";
	
	/**
	 * The sbp and dbp contrast strings are set independently of the pressure ints they sit beside;
	 * nothing here derives one from the other.
	 */
	public String getSbp_contrast() {
		return sbp_contrast;
	}

	public void setSbp_contrast(String sbp_contrast) {
		this.sbp_contrast = sbp_contrast;
	}

	/**
	 * dbp_contrast is declared after these accessors but, like sbp_contrast, starts as "0".
	 */
	public String getDbp_contrast() {
		return dbp_contrast;
	}

	public void setDbp_contrast(String dbp_contrast) {
		this.dbp_contrast = dbp_contrast;
	}

	private String dbp_contrast ="0";
	
	public int getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public void setSystolicBloodPressure(int systolicBloodPressure) {
		this.systolicBloodPressure = systolicBloodPressure;
	}

	public int getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public void setDiastolicBloodPressure(int diastolicBloodPressure) {
		this.diastolicBloodPressure = diastolicBloodPressure;
	}

	public int getMailv() {
		return mailv;
	}

	public void setMailv(int mailv) {
		this.mailv = mailv;
	}

	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}

}
