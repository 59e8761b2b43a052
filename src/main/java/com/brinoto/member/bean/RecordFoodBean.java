/*
 * Mutable holder of a single text name, changed through setName.
 */
package com.brinoto.member.bean;

public class RecordFoodBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
