/*
 * Mutable body-part record: partId and partName can be read and written, while id, parentId, level
 * and priority have setters only, so nothing in this class reads them back.
 */
package com.brinoto.member.bean;

public class BodyInfoBean {

	private String id;
	private String partId;
	private String partName;
	private String parentId;
	private String level;
	private String priority;

	public void setId(String id) {
		this.id = id;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

}
