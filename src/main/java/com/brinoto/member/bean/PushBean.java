/*
 * Read-only push record whose every field, including isLink and transparentFlag, is text; checks
 * on those flags must compare strings, and an absent key gives null.
 */
package com.brinoto.member.bean;

public class PushBean {

	private String id;
	private String type;
	private String title;
	private String subTitle;
	private String isLink;
	private String transparentFlag;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getIsLink() {
		return isLink;
	}

	public String getTransparentFlag() {
		return transparentFlag;
	}

}
