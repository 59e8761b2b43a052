/*
 * Mutable record of id, symptomName, aliasName, initial and url, all as text.
 */
package com.brinoto.member.bean;

public class SymptomInfo {

	private String id;
	private String symptomName;
	private String aliasName;
	private String initial;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	/**
	 * aliasName, initial and url can be written but not read through this class; their values
	 * leave only by reflection.
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
