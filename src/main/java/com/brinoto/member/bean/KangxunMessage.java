/*
 * Holds four counters (sign days, records, mileage, post counts), each with a content text and a
 * unit text. The counters are kept as strings, and their getters return "0" whenever
 * Util.checkEmpty does not accept the stored value. The content getters return the content and its
 * unit joined by a line break, not the raw field. The class extends CommonBean and is
 * Serializable.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.io.Serializable;

public class KangxunMessage  extends CommonBean implements Serializable{
	/**
	 * A fixed id, so Java serialization keeps matching stored forms after members change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Counter fields start as empty strings rather than null.
	 */
	private String signDays = "";
	private String records = "";
	private String mileage = "";
	private String postCounts = "";
	/**
	 * Content and unit fields also start empty, so the content getters return just "\n" until set.
	 */
	private String signDaysContent = "";
	private String recordsContent = "";
	private String mileageContent = "";
	private String postCountsContent = "";
	private String signDaysUnit = "";
	private String recordsUnit = "";
	private String mileageUnit = "";
	private String postCountsUnit = "";

	/**
	 * Reading is asymmetric with the setter: after setSignDaysContent("12") and
	 * setSignDaysUnit("days"), this returns "12\ndays", not "12". The other three content getters
	 * build their results the same way.
	 */
	public String getSignDaysContent(){
		return signDaysContent + "\n" + signDaysUnit;
	}
	
	public String getRecordsContent(){
		return recordsContent + "\n" + recordsUnit;
	}
	
	public String getMileageContent(){
		return mileageContent + "\n" + mileageUnit;
	}
	
	public String getPostCountsContent(){
		return postCountsContent + "\n" + postCountsUnit;
	}
	
	public void setSignDaysContent(String signDaysContent){
		this.signDaysContent = signDaysContent;
	}
	
	public void setRecordsContent(String recordsContent){
		this.recordsContent = recordsContent;
	}
	
	public void setMileageContent(String mileageContent){
		this.mileageContent = mileageContent;
	}
	
	public void setPostCountsContent(String postCountsContent){
		this.postCountsContent = postCountsContent;
	}	

	public String getSignDaysUnit() {
		return signDaysUnit;
	}

	public void setSignDaysUnit(final String signDaysUnit) {
		this.signDaysUnit = signDaysUnit;
	}

	public String getRecordsUnit() {
		return recordsUnit;
	}

	public void setRecordsUnit(final String recordsUnit) {
		this.recordsUnit = recordsUnit;
	}

	public String getMileageUnit() {
		return mileageUnit;
	}

	public void setMileageUnit(final String mileageUnit) {
		this.mileageUnit = mileageUnit;
	}

	public String getPostCountsUnit() {
		return postCountsUnit;
	}

	public void setPostCountsUnit(final String postCountsUnit) {
		this.postCountsUnit = postCountsUnit;
	}

	/**
	 * If Util.checkEmpty rejects signDays, callers get "0" instead of the stored value. The other
	 * three counter getters work the same way.
	 */
	public String getSignDays() {
		return Util.checkEmpty(signDays) ? signDays : "0";
	}

	public void setSignDays(String signDays) {
		this.signDays = signDays;
	}

	public String getRecords() {
		return Util.checkEmpty(records) ? records : "0";
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public String getMileage() {
		return Util.checkEmpty(mileage) ? mileage : "0";
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPostCounts() {
		return Util.checkEmpty(postCounts) ? postCounts : "0";
	}

	public void setPostCounts(String postCounts) {
		this.postCounts = postCounts;
	}

	
	
}
