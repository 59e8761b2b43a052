/*
 * Serializable, read-only link entry of title, subtitle, icon link and target url, all text and
 * null when the JSON lacks them.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class StoreLocationDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String subtitle;
	private String iconUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}

}
