/*
 * Serializable, read-only record of five strings exposed through getters only. The amounts stay as
 * text, so nothing here parses, converts or sums them.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class FoodRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String foodtime;
	private String eattotal;
	private String unit;
	private String hottotal;

	public String getName() {
		return name;
	}

	public String getFoodtime() {
		return foodtime;
	}

	public String getEattotal() {
		return eattotal;
	}

	public String getUnit() {
		return unit;
	}

	public String getHottotal() {
		return hottotal;
	}

}
