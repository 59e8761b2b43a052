/*
 * Pairs a record date, which starts empty, with a MainRecordHistoryMoodValue3 that stays null
 * until setMoodDto is called, so callers must check it.
 */
package com.brinoto.member.bean;

public class MainRecordHistoryMoodValue {
	
	private String recordDate = "";
	private MainRecordHistoryMoodValue3 moodDto;
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public MainRecordHistoryMoodValue3 getMoodDto() {
		return moodDto;
	}
	public void setMoodDto(MainRecordHistoryMoodValue3 moodDto) {
		this.moodDto = moodDto;
	}
	
	
	
	
}
