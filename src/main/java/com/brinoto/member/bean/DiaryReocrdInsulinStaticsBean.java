/*
 * Holds one insulin injection record together with the statistics fields shown with it: ids,
 * source, amounts, sites, symptom and timing. Two times coexist, injectTime as a long and
 * injectionTime as a String, as do two site fields, injectionSite and injection_site, each with
 * its own accessors. The amount-like values numberValue, latestInjectNumber and count are Strings,
 * so sums or comparisons need parsing. It is Serializable with a fixed version, and every field
 * starts as null or 0.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 胰岛素注射统计的实体
 */
public class DiaryReocrdInsulinStaticsBean implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private long createTime ;
	/**
	 * 家族ID
	 */
	private String  familyId;
	
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 注射的数值
	 */
	
	private String numberValue;
	/**
	 * 来源
	 */
	
	private String comingsource;
	/**
	 * 注射的时间
	 */
	private long injectTime;
	/**
	 * 胰岛素ID
	 */
	private String insulinId;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 注射时间
	 */
	private String injectionTime;
	/**
	 * 症状说明
	 */
	private String symptom;
	/**
	 * '注射的位置说明',
	 */
	private String injectionSite;
	/**
	 * '最新的注射量',
	 */
	private String latestInjectNumber;
	/**
	 * '最近的注射部位',
	 */
	private String latestInjectPart;
	/**
	 * '量',目前是用来统计注入的量
	 */
	private String count;
	/**
	 * 统计图的部位数据
	 */
	private String injection_site;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getFamilyId() {
		return familyId;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(String numberValue) {
		this.numberValue = numberValue;
	}
	
	public String getComingsource() {
		return comingsource;
	}
	public void setComingsource(String comingsource) {
		this.comingsource = comingsource;
	}
	
	/**
	 * The long injectTime and the String injectionTime are independent fields; setting one leaves
	 * the other unchanged.
	 */
	public long getInjectTime() {
		return injectTime;
	}
	public void setInjectTime(long injectTime) {
		this.injectTime = injectTime;
	}
	public String getInsulinId() {
		return insulinId;
	}
	public void setInsulinId(String insulinId) {
		this.insulinId = insulinId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getInjectionTime() {
		return injectionTime;
	}
	public void setInjectionTime(String injectionTime) {
		this.injectionTime = injectionTime;
	}
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	/**
	 * injectionSite and injection_site differ only in spelling but are distinct fields, so code
	 * must read the one its data source fills.
	 */
	public String getInjectionSite() {
		return injectionSite;
	}
	public void setInjectionSite(String injectionSite) {
		this.injectionSite = injectionSite;
	}
	public String getLatestInjectNumber() {
		return latestInjectNumber;
	}
	public void setLatestInjectNumber(String latestInjectNumber) {
		this.latestInjectNumber = latestInjectNumber;
	}
	public String getLatestInjectPart() {
		return latestInjectPart;
	}
	public void setLatestInjectPart(String latestInjectPart) {
		this.latestInjectPart = latestInjectPart;
	}
	/**
	 * count is a String, so totals must be parsed and a null or empty value handled by the caller.
	 */
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getInjection_site() {
		return injection_site;
	}
	public void setInjection_site(String injection_site) {
		this.injection_site = injection_site;
	}
	
	
	
	
	
}
