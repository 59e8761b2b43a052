/*
 * Read-only doctor entry with name, info and img_url, each null until filled by other means.
 */
package com.brinoto.member.bean;

public class DocSpecialDto {

	private String name;
	private String info;
	private String img_url;

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getImg_url() {
		return img_url;
	}

}
