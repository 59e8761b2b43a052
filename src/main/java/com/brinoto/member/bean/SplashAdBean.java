/*
 * Read-only ad record of id, image link, title, share link and islink; islink is text, so test it
 * by string comparison.
 */
package com.brinoto.member.bean;

public class SplashAdBean {

	private String id;
	private String img;
	private String title;
	private String shareUrl;
	private String islink;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getIslink() {
		return islink;
	}

}
