/*
 * Read-only entry of id, createTime text and description, plus an edit flag that can change.
 */
package com.brinoto.member.bean;

public class ReportListBean {

	private String id;
	private String createTime;
	private String description;
	/**
	 * edit stays false until set, including after a Gson read that lacks the key.
	 */
	private boolean edit;

	public String getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

}
