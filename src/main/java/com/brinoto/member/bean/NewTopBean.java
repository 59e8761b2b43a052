/*
 * Read-only id, name and islocal triple; islocal is text, so compare it as a string.
 */
package com.brinoto.member.bean;

public class NewTopBean {

	private String id;
	private String name;
	private String islocal;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIslocal() {
		return islocal;
	}

}
