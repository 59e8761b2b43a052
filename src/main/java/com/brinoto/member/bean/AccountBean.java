/*
 * Holds three strings set once through the constructor, title, item_title and type; with no
 * setters they stay fixed after creation.
 */
package com.brinoto.member.bean;

public class AccountBean {

	private String title;
	private String item_title;
	private String type;

	public AccountBean(String title, String item_title, String type) {
		this.title = title;
		this.item_title = item_title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getItem_title() {
		return item_title;
	}

	public String getType() {
		return type;
	}

}
