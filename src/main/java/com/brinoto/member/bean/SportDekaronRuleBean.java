/*
 * Serializable, read-only pair of rule text and point, where point is text too.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportDekaronRuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rule;
	private String point;

	public String getRule() {
		return rule;
	}

	public String getPoint() {
		return point;
	}

}
