/*
 * Holds a name and a state as read-write strings; state is text, not a boolean.
 */
package com.brinoto.member.bean;

public class MultipleChoiceBean {

	private String name;
	private String state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
