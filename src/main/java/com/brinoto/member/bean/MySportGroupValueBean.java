/*
 * Serializable record of a sport group with every value kept as text, even counts such as total
 * and memberCount, so callers parse them before any arithmetic.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MySportGroupValueBean implements Serializable {

	/**
	 * Kept fixed so copies serialized before a field is added still deserialize; the new fields
	 * then read as null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;
	private String status;
	private String total;
	private String filePath;
	private String manifesto;
	private String activityArea;
	private String activityAddress;
	private String memberCount;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getManifesto() {
		return manifesto;
	}

	public String getActivityArea() {
		return activityArea;
	}

	public String getActivityAddress() {
		return activityAddress;
	}

	public String getMemberCount() {
		return memberCount;
	}

	/**
	 * memberCount is the only value here that can be replaced after reading.
	 */
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

}
