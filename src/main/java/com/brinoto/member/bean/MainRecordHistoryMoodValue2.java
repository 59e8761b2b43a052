/*
 * Read-only record of a recordId, mood, note and timeBucket, all strings, with no parsing or
 * checks.
 */
package com.brinoto.member.bean;

public class MainRecordHistoryMoodValue2 {

	private String recordId;
	private String mood;
	private String note;
	private String timeBucket;

	public String getRecordId() {
		return recordId;
	}

	public String getMood() {
		return mood;
	}

	public String getNote() {
		return note;
	}

	public String getTimeBucket() {
		return timeBucket;
	}

}
