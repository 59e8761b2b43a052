/*
 * Serializable, mutable record of id, disease name, symptom name, radio, alias, initial and url,
 * all as text.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class RelatedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String diseaseName;
	private String symptomName;
	private String radio;
	private String aliasName;
	private String initial;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	/**
	 * aliasName, initial and url have setters but no getters, so their values are read back only
	 * through serialization or reflection such as Gson's toJson.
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
