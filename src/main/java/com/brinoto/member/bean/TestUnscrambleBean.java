/*
 * Lab test record with text id, item, normal, clinical_high, clinical_low and objective, plus an
 * int img. The no-argument form is filled through setters, while the three-argument form builds a
 * row directly.
 */
package com.brinoto.member.bean;

/**
 * A lab test from the bundled database. The three-argument form is one labelled row of
 * TestUnscrambleInfo: id holds the label, item the text, img the icon.
 */
public class TestUnscrambleBean {

	private String id;
	private String item;
	private int img;
	private String normal;
	private String clinical_high;
	private String clinical_low;
	private String objective;

	/**
	 * Leaves img at 0, since img has no setter; only the three-argument constructor gives it a
	 * value.
	 */
	public TestUnscrambleBean() {
	}

	/**
	 * Sets only id, item and img; normal, clinical_high, clinical_low and objective stay null
	 * until their setters run.
	 */
	public TestUnscrambleBean(String id, String item, int img) {
		this.id = id;
		this.item = item;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public int getImg() {
		return img;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getClinical_high() {
		return clinical_high;
	}

	public void setClinical_high(String clinical_high) {
		this.clinical_high = clinical_high;
	}

	public String getClinical_low() {
		return clinical_low;
	}

	public void setClinical_low(String clinical_low) {
		this.clinical_low = clinical_low;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

}
