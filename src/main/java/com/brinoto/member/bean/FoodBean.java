/*
 * Pairs a name with an int image value, both plain read-write properties with no checks.
 */
package com.brinoto.member.bean;

public class FoodBean {

	private String name;
	private int image;

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(int image) {
		this.image = image;
	}

}
