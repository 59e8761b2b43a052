/*
 * Wraps a single name string, readable through its getter only.
 */
package com.brinoto.member.bean;

public class GroupDto {

	private String name;

	public String getName() {
		return name;
	}

}
