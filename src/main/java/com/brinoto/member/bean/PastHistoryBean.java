/*
 * Holds the DiseaseId, Disease and time strings plus a define flag that starts false; all values
 * are stored unchanged.
 */
package com.brinoto.member.bean;

public class PastHistoryBean {
	private boolean define = false;
	public boolean isDefine() {
		return define;
	}

	public void setDefine(boolean define) {
		this.define = define;
	}

	private String DiseaseId;
	private String Disease;
	private String time;

	public PastHistoryBean() {

	}

	/**
	 * Takes Disease first and time second; DiseaseId stays null and define stays false.
	 */
	public PastHistoryBean(String Disease, String time) {
		this.time = time;
		this.Disease = Disease;
	}

	public String getDiseaseId() {
		return DiseaseId;
	}

	public void setDiseaseId(String diseaseId) {
		// Assigns the capitalised field directly; the parameter name differs from it only in case.
		DiseaseId = diseaseId;
	}

	public String getDisease() {
		return Disease;
	}

	public void setDisease(String disease) {
		Disease = disease;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
