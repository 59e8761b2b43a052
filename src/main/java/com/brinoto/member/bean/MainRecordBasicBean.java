/*
 * Read-only record of an id, value, recordDate, timeBucket and warning as strings, plus an
 * isEquiment flag and a long timeStamp. The flag reads false and timeStamp reads 0 when absent.
 */
package com.brinoto.member.bean;

public class MainRecordBasicBean {

	private String id;
	private String value;
	private String recordDate;
	private String timeBucket;
	private String warning;
	private boolean isEquiment;
	private long timeStamp;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public String getTimeBucket() {
		return timeBucket;
	}

	public String getWarning() {
		return warning;
	}

	public boolean getIsEquiment() {
		return isEquiment;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

}
