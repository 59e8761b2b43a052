/*
 * Mutable id and symptomName text pair, set through setters or filled by Gson.
 */
package com.brinoto.member.bean;

public class SymptomsInfoBean {

	private String id;
	private String symptomName;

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

}
