/*
 * Carries the result of a health assessment: a code, a score, reason text, several String arrays
 * of findings and recommendations, the report's user id, an assessed flag and the anewer reward
 * code. All members are plain getters and setters. The score and the flags are strings, so any
 * numeric check needs parsing by the caller.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 健康评测返回Bean
 */
public class HealthTestBackBean extends CommonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String healthScore;//评分
	/**
	 * The array getters and setters pass the array reference itself, so changing an element
	 * through one reference changes what the bean returns.
	 */
	private String[] reList;
	private String reason;//原因结论
	private String[] improve;//主要改善
	private String[] healthPerformance;//健康体检
	private String[] healthPerformance1;//健康评测

	private String user_id;//体检报告的用户ID
	private String[] user_recommendReportId;//推荐报告Id
	/**
	 * Kept as a String, so compare it with "1" or "0" rather than with numbers.
	 */
	private String stauts;//是否评测过1是0未评测
	/**
	 * 测评领取国币0表示上次测评时间不满一个月，1表示成功领取国币5、表示已经从体检中领取了期前
	 */
	private String anewer;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getHealthScore() {
		return healthScore;
	}
	public void setHealthScore(String healthScore) {
		this.healthScore = healthScore;
	}
	public String[] getReList() {
		return reList;
	}
	public void setReList(String[] reList) {
		this.reList = reList;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String[] getImprove() {
		return improve;
	}
	public void setImprove(String[] improve) {
		this.improve = improve;
	}
	public String[] getHealthPerformance() {
		return healthPerformance;
	}
	public void setHealthPerformance(String[] healthPerformance) {
		this.healthPerformance = healthPerformance;
	}
	public String[] getHealthPerformance1() {
		return healthPerformance1;
	}
	public void setHealthPerformance1(String[] healthPerformance1) {
		this.healthPerformance1 = healthPerformance1;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String[] getUser_recommendReportId() {
		return user_recommendReportId;
	}
	public void setUser_recommendReportId(String[] user_recommendReportId) {
		this.user_recommendReportId = user_recommendReportId;
	}
	public String getStauts() {
		return stauts;
	}
	public void setStauts(String stauts) {
		this.stauts = stauts;
	}
	/**
	 * Returns the raw code string; mapping it to the outcomes described above is left to callers.
	 */
	public String getAnewer() {
		return anewer;
	}
	public void setAnewer(String anewer) {
		this.anewer = anewer;
	}
	

}
