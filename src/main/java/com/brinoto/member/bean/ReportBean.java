/*
 * Report record of text fields split by direction: id, name, type and content_c are written
 * through setters, while nickName, pictureUrl, reportUrl, reportTime and desc are only read, so
 * those five come from field reflection such as Gson's.
 */
package com.brinoto.member.bean;

public class ReportBean {

	private String id;
	private String name;
	private String type;
	private String content_c;
	private String nickName;
	private String pictureUrl;
	private String reportUrl;
	private String reportTime;
	private String desc;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setContent_c(String content_c) {
		this.content_c = content_c;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public String getReportTime() {
		return reportTime;
	}

	public String getDesc() {
		return desc;
	}

}
