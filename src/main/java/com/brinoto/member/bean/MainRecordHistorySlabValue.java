/*
 * Pairs a record date, which starts empty, with a laboratoryDto created up front, so
 * getLaboratoryDto is non-null unless a setter stores null.
 */
package com.brinoto.member.bean;

public class MainRecordHistorySlabValue {
	private String recordDate = "";
	private MainRecordHistorySlabValue2 laboratoryDto = new MainRecordHistorySlabValue2();
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public MainRecordHistorySlabValue2 getLaboratoryDto() {
		return laboratoryDto;
	}
	public void setLaboratoryDto(MainRecordHistorySlabValue2 laboratoryDto) {
		this.laboratoryDto = laboratoryDto;
	}
	
	
}
