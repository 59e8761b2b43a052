/*
 * Holds name1, notice and type text, each written through its own setter; no getters exist here.
 */
package com.brinoto.member.bean;

public class Tools_SportsBean2 {

	private String name1;
	private String notice;
	private String type;

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setType(String type) {
		this.type = type;
	}

}
