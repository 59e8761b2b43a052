/*
 * Serializable, read-only profile record of eighteen text fields, from nick_name through drink.
 * Nothing in the class sets them, so they are filled by field reflection such as Gson's, which
 * binds keys like nick_name by exact field name; renaming a field, even to camel case, stops it
 * from reading its key.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewAccountValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nick_name;
	private String sex;
	private String birthday;
	private String education;
	private String marital;
	private String labour;
	/**
	 * height, weight, bust and hipline are Strings, so a JSON number still reads in as its text,
	 * and any arithmetic needs parsing first.
	 */
	private String height;
	private String weight;
	private String bust;
	private String hipline;
	private String familyHistory;
	private String history;
	private String diabetesType;
	private String timeConfirmed;
	private String complication;
	private String plan;
	private String smoke;
	private String drink;

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEducation() {
		return education;
	}

	public String getMarital() {
		return marital;
	}

	public String getLabour() {
		return labour;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getBust() {
		return bust;
	}

	public String getHipline() {
		return hipline;
	}

	public String getFamilyHistory() {
		return familyHistory;
	}

	public String getHistory() {
		return history;
	}

	public String getDiabetesType() {
		return diabetesType;
	}

	public String getTimeConfirmed() {
		return timeConfirmed;
	}

	public String getComplication() {
		return complication;
	}

	public String getPlan() {
		return plan;
	}

	public String getSmoke() {
		return smoke;
	}

	public String getDrink() {
		return drink;
	}

}
