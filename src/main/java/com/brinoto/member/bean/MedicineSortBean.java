/*
 * Wraps a single medicine string in a serializable bean; the string starts as empty rather than
 * null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MedicineSortBean implements Serializable {
	
	private String medicine = "";

	public String getMedicine() {
		return medicine;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

}
