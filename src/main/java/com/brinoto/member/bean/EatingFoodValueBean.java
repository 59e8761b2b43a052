/*
 * One eaten food: a name and an amount, the amount kept as a string.
 */
package com.brinoto.member.bean;

public class EatingFoodValueBean {

	private String foodName;
	private String amount;

	public String getFoodName() {
		return foodName;
	}

	public String getAmount() {
		return amount;
	}

}
