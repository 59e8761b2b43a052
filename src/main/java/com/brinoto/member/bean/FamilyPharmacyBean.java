/*
 * Holds twelve independent string properties for one entry, each with a plain getter and setter
 * and no validation, trimming or conversion. Every field starts null and reads back exactly what
 * was last stored, so callers that display the values must handle null themselves.
 */
package com.brinoto.member.bean;

public class FamilyPharmacyBean {

	/**
	 * The identifier is kept as a string; nothing here parses it or guards against duplicates.
	 */
	private String id;
	private String name;
	private String product;
	private String feature;
	private String catalog;
	private String mechanism;
	private String applicable;
	private String usage;
	/**
	 * Stored as text like every other field here, so any unit or number format is whatever the
	 * caller supplied.
	 */
	private String weight;
	private String hypoglycemia;
	private String elder;
	private String tips;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getMechanism() {
		return mechanism;
	}

	public void setMechanism(String mechanism) {
		this.mechanism = mechanism;
	}

	public String getApplicable() {
		return applicable;
	}

	public void setApplicable(String applicable) {
		this.applicable = applicable;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHypoglycemia() {
		return hypoglycemia;
	}

	public void setHypoglycemia(String hypoglycemia) {
		this.hypoglycemia = hypoglycemia;
	}

	public String getElder() {
		return elder;
	}

	public void setElder(String elder) {
		this.elder = elder;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
