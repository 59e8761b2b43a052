/*
 * One disease for the sorted list: disease (its name), introduction, symptom and sortLetters, all
 * readable and settable, plus an ID that is only written.
 */
package com.brinoto.member.bean;

public class DiseaseBeanInfo {

	private String ID;
	private String disease;
	private String introduction;
	private String symptom;
	private String sortLetters;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	/**
	 * DiseaseAdapter matches the upper-cased first character to find a letter's start but compares
	 * whole strings to place headers, so "a" and "A" share a jump target yet get separate headers.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
