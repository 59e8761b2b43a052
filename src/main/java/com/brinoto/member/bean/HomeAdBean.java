/*
 * Read-only holder of an id, image, title, subtitle, share URL, a transparentYn string and an
 * islink boolean. islink is a primitive and reads false when absent, while the strings read null.
 */
package com.brinoto.member.bean;

public class HomeAdBean {

	private String id;
	private String img;
	private String title;
	private String subTitle;
	private String shareUrl;
	private String transparentYn;
	private boolean islink;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTransparentYn() {
		return transparentYn;
	}

	public boolean isIslink() {
		return islink;
	}

}
