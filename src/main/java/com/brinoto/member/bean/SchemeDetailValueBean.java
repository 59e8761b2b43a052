/*
 * Holds the detail of one plan: id, title, subtitle, description, detection point and return time,
 * all stored as strings with no parsing or validation. Every field starts null and changes only
 * through its setter.
 */
package com.brinoto.member.bean;

public class SchemeDetailValueBean {
	private String id;//方案ID
	private String planTitle;//标题
	private String planSubtitle;//子标题
	private String planExplain;//描述
	private String detectionPoint;//检测点
	/**
	 * The return time is kept as the raw string received; callers must parse it themselves.
	 */
	private String returnTime;//返回时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlanTitle() {
		return planTitle;
	}
	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}
	public String getPlanSubtitle() {
		return planSubtitle;
	}
	public void setPlanSubtitle(String planSubtitle) {
		this.planSubtitle = planSubtitle;
	}
	public String getPlanExplain() {
		return planExplain;
	}
	public void setPlanExplain(String planExplain) {
		this.planExplain = planExplain;
	}
	public String getDetectionPoint() {
		return detectionPoint;
	}
	public void setDetectionPoint(String detectionPoint) {
		this.detectionPoint = detectionPoint;
	}
	public String getReturnTime() {
		return returnTime;
	}
	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

}
