/*
 * Mutable holder of one picture url, settable after construction or reading.
 */
package com.brinoto.member.bean;

public class PictureBean {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
