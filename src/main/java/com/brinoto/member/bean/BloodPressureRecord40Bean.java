/*
 * Serializable record of one blood pressure reading, with systolic, diastolic and heart-rate
 * values as strings, a record date, an execution time, ids, a time bucket and warning text, plus
 * three view flags used for list display. Defaults give a new object zero readings, isRandom 1,
 * device "2" and an empty user_no, so an unset reading reads as "0" rather than null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class BloodPressureRecord40Bean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 舒张压
	 */
	private String dbp = "0";
	/**
	 * 收缩压
	 */
	private String sbp = "0";
	/**
	 * 心率
	 */
	private String hr = "0";
	/**
	 * 测量日期
	 */
	private String recordDate;
	
	/**
	 * 测量时间
	 */
	private long executionTime = 0;
	
	/**
	 * recordId and id are separate fields; setting one does not update the other, so code that
	 * reads both must set both.
	 */
	private String recordId = null;
	/**
	 * 数据Id，相同于RecordId
	 */
	
	private String id = null;
	/**
	 * 用于没有登录时用
	 */
	private String tempAccountId = null;
	
	private int isRandom = 1;
	
	
	/**
	 * Defaults to two zero entries, each followed by a comma; the string is stored and returned as
	 * is, with no parsing in this class.
	 */
	private String warning = "0,0,";
	

	/**
	 * These three flags hold view state for this record and all start false.
	 */
	private boolean showChangeView = false;
	
	private boolean useAnimation = false;
	
	private boolean rightArrowRoate = false;

	private String device = "2"; //假的  
	
	private String user_no = "";  // 区别来源的
	
	public String getUser_no() {
		return user_no;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public boolean isRightArrowRoate() {
		return rightArrowRoate;
	}

	public void setRightArrowRoate(boolean rightArrowRoate) {
		this.rightArrowRoate = rightArrowRoate;
	}

	/**
	 * An int declared among the accessors; it starts at 0.
	 */
	private int timeBucket = 0;

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public int getIsRandom() {
		return isRandom;
	}

	public void setIsRandom(int isRandom) {
		this.isRandom = isRandom;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	

	public String getTempAccountId() {
		return tempAccountId;
	}

	public void setTempAccountId(String tempAccountId) {
		this.tempAccountId = tempAccountId;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getHr() {
		return hr;
	}

	public void setHr(String hr) {
		this.hr = hr;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public int getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(int timeBucket) {
		this.timeBucket = timeBucket;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public boolean isShowChangeView() {
		return showChangeView;
	}

	public void setShowChangeView(boolean showChangeView) {
		this.showChangeView = showChangeView;
	}

	public boolean isUseAnimation() {
		return useAnimation;
	}

	public void setUseAnimation(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}

	
}
