/*
 * Serializable wrapper that holds one OverSportValuePerson under info, which stays null until
 * setInfo is called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class OverSportPerson implements Serializable {

	private OverSportValuePerson info;
	public OverSportValuePerson getInfo() {
		return info;
	}



	public void setInfo(OverSportValuePerson info) {
		this.info = info;
	}



	public OverSportPerson() {
	}


}
