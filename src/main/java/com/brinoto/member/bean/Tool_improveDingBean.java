/*
 * Holds one boolean, false by default, read through isDing and written through setDing.
 */
package com.brinoto.member.bean;

public class Tool_improveDingBean {
	private boolean isDing;

	public boolean isDing() {
		return isDing;
	}

	public void setDing(boolean isDing) {
		this.isDing = isDing;
	}

}
