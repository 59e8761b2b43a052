/*
 * Serializable, read-only entry of title, icon link and target url, each null when the JSON lacks
 * it.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class TheFourPartDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String iconUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}

}
