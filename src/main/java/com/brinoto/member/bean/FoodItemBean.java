/*
 * Holds an id, which can be read and written, and a foodname, which can only be written through
 * this class.
 */
package com.brinoto.member.bean;

public class FoodItemBean {

	private String id;
	private String foodname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}

}
