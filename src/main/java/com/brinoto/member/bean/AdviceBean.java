/*
 * Serializable pair of advice text and a type string, both null until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class AdviceBean implements Serializable {

	private String adviceContent;
	
	private String type;

	public String getAdviceContent() {
		return adviceContent;
	}

	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
