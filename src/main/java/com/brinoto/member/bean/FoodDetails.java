/*
 * Stores an introduction text and nineteen nutrient amounts, each kept as a string exactly as
 * given. The class offers setters only and the fields are private, so values can be written
 * through its methods but read back only by reflection.
 */
package com.brinoto.member.bean;

public class FoodDetails {

	/**
	 * Free text, unlike the fields after it, which each hold one nutrient amount.
	 */
	private String introduction;
	/**
	 * Amounts are strings, so no unit, rounding or numeric range is enforced. A value such as
	 * "12.5" is kept verbatim, and null means the setter never ran.
	 */
	private String calcium;
	private String carbohydrates;
	private String carotene;
	private String ccopper;
	private String cellulose;
	private String cholesterol;
	private String fat;
	private String iron;
	private String manganese;
	/**
	 * Setter names follow the field names exactly, including msgnesium and ccopper, so any code
	 * that matches properties by name must use these spellings.
	 */
	private String msgnesium;
	private String niacin;
	private String phosphorus;
	private String potassium;
	private String protein;
	private String riboflavin;
	private String selenium;
	private String sodium;
	private String thiamine;
	private String zinc;

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setCalcium(String calcium) {
		this.calcium = calcium;
	}

	public void setCarbohydrates(String carbohydrates) {
		this.carbohydrates = carbohydrates;
	}

	public void setCarotene(String carotene) {
		this.carotene = carotene;
	}

	public void setCcopper(String ccopper) {
		this.ccopper = ccopper;
	}

	public void setCellulose(String cellulose) {
		this.cellulose = cellulose;
	}

	public void setCholesterol(String cholesterol) {
		this.cholesterol = cholesterol;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public void setIron(String iron) {
		this.iron = iron;
	}

	public void setManganese(String manganese) {
		this.manganese = manganese;
	}

	public void setMsgnesium(String msgnesium) {
		this.msgnesium = msgnesium;
	}

	public void setNiacin(String niacin) {
		this.niacin = niacin;
	}

	public void setPhosphorus(String phosphorus) {
		this.phosphorus = phosphorus;
	}

	public void setPotassium(String potassium) {
		this.potassium = potassium;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public void setRiboflavin(String riboflavin) {
		this.riboflavin = riboflavin;
	}

	public void setSelenium(String selenium) {
		this.selenium = selenium;
	}

	public void setSodium(String sodium) {
		this.sodium = sodium;
	}

	public void setThiamine(String thiamine) {
		this.thiamine = thiamine;
	}

	public void setZinc(String zinc) {
		this.zinc = zinc;
	}

}
