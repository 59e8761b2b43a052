/*
 * Mutable share payload filled through setters; besides title, content, image and link it holds a
 * newsId, a type and the slient flag.
 */
package com.brinoto.member.bean;

/**
 * What ShareUtil shares: title, text, picture and link.
 */
public class ShareBean {

	private String title;
	private String content;
	private String imageUrl;
	private String webUrl;
	private String newsId;
	private String type;
	/**
	 * slient is a boolean that stays false unless setSlient(true) is called, so new instances have
	 * it off.
	 */
	private boolean slient;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSlient() {
		return slient;
	}

	public void setSlient(boolean slient) {
		this.slient = slient;
	}

}
