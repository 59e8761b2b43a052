/*
 * Serializable record entry with an id, execution time, random flag, time bucket, record value,
 * warning, device flag and record date. The string fields start empty. Three getters normalize
 * their values: the id, the time bucket and the device flag.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.io.Serializable;

public class MainRecordBean  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * String fields default to "" rather than null.
	 */
	private String id = "";//ID
	private long executionTime;//执行时间
	private int isRandom;//0和1，0 不是随机  1是随机
	private String timeBucket = "";//配置当天的哪段时间
	private String record = "";//记录值，由后台给出
	private String warning = "";//注意事项
	private String device = "";//是否成功链接外接设备 0表示取消,1表示成功连接
	private String recordDate = "";
	
	
	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	/**
	 * If Util.checkEmpty rejects the id, this returns "". If the trimmed id ends with ".0",
	 * String.replace removes every ".0" in the untrimmed id, so "15.0" gives "15". Any other id is
	 * returned unchanged.
	 */
	public String getId() {
		return Util.checkEmpty(id) ? id.trim().endsWith(".0") ? id.replace(".0", "") : id : "";
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTimeBucket() {
		// Returns the trimmed bucket, or "" when Util.checkEmpty rejects it.
		return Util.checkEmpty(timeBucket) ? timeBucket.trim() : "";
	}

	public void setTimeBucket(String timeBucket) {
		this.timeBucket = timeBucket;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	/**
	 * The field is a string, but this reports a boolean: true only when Util.checkEmpty accepts it
	 * and it equals "1" exactly, so "0", " 1" and "" all give false.
	 */
	public boolean getDevice() {
		return Util.checkEmpty(device) && device.equals("1");
	}

	public void setDevice(String device) {
		this.device = device;
	}
	
}
