/*
 * Serializable, read-only name with sporttotal and hottotal, both text that needs parsing before
 * adding.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sporttotal;
	private String hottotal;

	public String getName() {
		return name;
	}

	public String getSporttotal() {
		return sporttotal;
	}

	public String getHottotal() {
		return hottotal;
	}

}
