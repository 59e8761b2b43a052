/*
 * Serializable record of one blood sugar reading: the value in record as a string, a record date
 * and an execution time as longs, ids, a time bucket, a warning and view flags for list display.
 * Defaults match BloodPressureRecord40Bean, with device "2", isRandom 1 and a zero reading, but
 * recordDate is a long here and warning holds a single "0".
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class BloodSugarRecord40Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String device = "2"; // 假 血糖和心率 没有个

	/**
	 * Defaults to "0", so an unset reading reads as zero rather than null.
	 */
	private String record = "0";
	
	/**
	 * The view flags all start false and only hold state for display.
	 */
	private boolean showChangeView = false;

	private boolean useAnimation = false;

	private boolean rightArrowRoate = false;

	/**
	 * Stored as a long, unlike the string recordDate in the blood pressure record, so code that
	 * handles both kinds must convert.
	 */
	private long recordDate = 0;

	private long executionTime = 0;

	/**
	 * recordId and id are independent fields; setting one leaves the other null unless it is set
	 * too.
	 */
	private String recordId = null;

	private String id = null;

	private int timeBucket = 0;

	private int isRandom = 1;

	private String tempAccountId = null;

	private String warning = "0";
	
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




	public boolean isRightArrowRoate() {
		return rightArrowRoate;
	}

	public void setRightArrowRoate(boolean rightArrowRoate) {
		this.rightArrowRoate = rightArrowRoate;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public int getIsRandom() {
		return isRandom;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public void setIsRandom(int isRandom) {
		this.isRandom = isRandom;
	}

	public String getTempAccountId() {
		return tempAccountId;
	}

	public void setTempAccountId(String tempAccountId) {
		this.tempAccountId = tempAccountId;
	}

	public int getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(int timeBucket) {
		this.timeBucket = timeBucket;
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

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}

	

	



	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}



}
