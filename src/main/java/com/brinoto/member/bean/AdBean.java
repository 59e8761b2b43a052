/*
 * Read-only holder of an ad: content, title, two file paths (filepath and titleFilepath), type and
 * typeId, all strings. No code here sets them, so each getter returns null until the fields are
 * filled by other means.
 */
package com.brinoto.member.bean;

public class AdBean {

	private String content;
	private String filepath;
	private String id;
	private String title;
	private String titleFilepath;
	private String type;
	private String typeId;

	public String getContent() {
		return content;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleFilepath() {
		return titleFilepath;
	}

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

}
