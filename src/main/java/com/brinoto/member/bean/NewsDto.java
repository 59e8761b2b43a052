/*
 * Read-only news entry of id, title, image link, remark and reading and comment counts; the counts
 * are text and need parsing before any arithmetic.
 */
package com.brinoto.member.bean;

public class NewsDto {

	private String id;
	private String title;
	private String img_url;
	private String remark;
	private String readingCounts;
	private String commentCounts;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getRemark() {
		return remark;
	}

	public String getReadingCounts() {
		return readingCounts;
	}

	public String getCommentCounts() {
		return commentCounts;
	}

}
