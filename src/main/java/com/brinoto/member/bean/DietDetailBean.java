/*
 * Holds one dietUrl string, which stays null until setDietUrl stores it.
 */
package com.brinoto.member.bean;

public class DietDetailBean {

	private String dietUrl;

	public String getDietUrl() {
		return dietUrl;
	}

	public void setDietUrl(String dietUrl) {
		this.dietUrl = dietUrl;
	}
	
}
