/*
 * Packs the latest and the next medication entries for display. The three getters for the next
 * entry swap rejected values for display defaults through Util.checkEmpty, while the other getters
 * return their fields untouched.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

public class MedicationDto {
	//最近药物名字
	private String latelyDrugsName;
	//最近药物用量
	private String latelyDrugsValue;
	//最近时间
	private long latelyTime;
	//下次药物名字
	private String nextTimeDrugsName;
	//下次药物用量
	private String nextTimeDrugsValue;
	//下次服药时间 时 分
	private String nextTime;
	//记录id
	private String lastMedicationRecordId;
	
	public String getLatelyDrugsName() {
		return latelyDrugsName;
	}
	public void setLatelyDrugsName(String latelyDrugsName) {
		this.latelyDrugsName = latelyDrugsName;
	}
	public String getLatelyDrugsValue() {
		return latelyDrugsValue;
	}
	public void setLatelyDrugsValue(String latelyDrugsValue) {
		this.latelyDrugsValue = latelyDrugsValue;
	}
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	public long getLatelyTime() {
		return latelyTime;
	}
	public void setLatelyTime(long latelyTime) {
		this.latelyTime = latelyTime;
	}
	/**
	 * Returns the stored name only when Util.checkEmpty accepts it, and an empty string otherwise;
	 * the field itself keeps whatever was set.
	 */
	public String getNextTimeDrugsName() {
		return Util.checkEmpty(nextTimeDrugsName)?nextTimeDrugsName:"";
	}
	public void setNextTimeDrugsName(String nextTimeDrugsName) {
		this.nextTimeDrugsName = nextTimeDrugsName;
	}
	public String getNextTimeDrugsValue() {
		return Util.checkEmpty(nextTimeDrugsValue)?nextTimeDrugsValue:"";
	}
	public void setNextTimeDrugsValue(String nextTimeDrugsValue) {
		this.nextTimeDrugsValue = nextTimeDrugsValue;
	}
	/**
	 * Same check as the two getters above, but the fallback is "--" instead of an empty string, so
	 * a rejected time reads back as "--".
	 */
	public String getNextTime() {
		return Util.checkEmpty(nextTime)?nextTime:"--";
	}
	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}
	public String getLastMedicationRecordId() {
		return lastMedicationRecordId;
	}
	public void setLastMedicationRecordId(String lastMedicationRecordId) {
		this.lastMedicationRecordId = lastMedicationRecordId;
	}
	
}
