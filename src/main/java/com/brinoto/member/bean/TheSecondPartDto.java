/*
 * Serializable, read-only entry of left text, right text and a url, all Strings filled by field
 * reflection such as Gson's.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class TheSecondPartDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String leftString;
	private String rightString;
	private String url;

	public String getLeftString() {
		return leftString;
	}

	public String getRightString() {
		return rightString;
	}

	public String getUrl() {
		return url;
	}

}
