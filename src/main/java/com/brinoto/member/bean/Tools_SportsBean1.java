/*
 * Holds one name, written through setName; the class has no getter.
 */
package com.brinoto.member.bean;

public class Tools_SportsBean1 {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

}
