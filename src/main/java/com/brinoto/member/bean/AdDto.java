/*
 * Read-only holder of a promotional item: title, content, image, link url and share url, with the
 * isShare and islink flags kept as strings rather than booleans. Nothing here sets them.
 */
package com.brinoto.member.bean;

public class AdDto {

	private String content;
	private String img;
	private String isShare;
	private String islink;
	private String shareUrl;
	private String title;
	private String url;

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getIsShare() {
		return isShare;
	}

	public String getIslink() {
		return islink;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
