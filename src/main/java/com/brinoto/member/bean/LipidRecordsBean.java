/*
 * Plain data holder for one lipid record: HDL, LDL, triglyceride and total cholesterol values,
 * each with a matching contrast field. It also carries unit, ids, source, type, injection,
 * feeling, symptom, picture and advice fields. There is no logic here: each getter returns its
 * field and each setter stores what it is given. Reference fields start null, and injectTime
 * starts at 0.
 */
package com.brinoto.member.bean;

import java.util.List;

public class LipidRecordsBean  extends CommonBean{
	/**
	 * Each contrast string pairs with the value field of the same name, but nothing here links or
	 * checks the pair.
	 */
	private String hdlContrast;
	private String ldlContrast;
	private String totalContrast;
	private String triglycerideContrast;
	/**
	 * Measurement values are kept as strings and never parsed or validated here, so any text,
	 * including null, is accepted.
	 */
	private String ldl;
	/**
	 * The record, family and user ids are separate strings, with no relation enforced between
	 * them.
	 */
	private String id;
	private String unit;
	private String createTime;
	private String hdl;
	private String familyId;
	private String userId;
	private String triglyceride;
	private String comingsource;
	private String type;
	private String totalCholesterol;
	private String injectionSite;
	private String numberValue;
	private String descption;
	private String feelType;
	private String symptom;
	private String pictureUrl;
	/**
	 * This is a primitive long, so it reads 0 when never set. That cannot be told apart from an
	 * explicit 0.
	 */
	private long injectTime;
	private String measuringTime;
	/**
	 * Null until setAdvicelist is called.
	 */
	private List<AdviceBean> advicelist;
	
	/**
	 * A string kept separately from injectTime; setting one does not change the other.
	 */
	private String injectionTime;
	/**
	 * A boxed Long that stays null until set, unlike injectTime.
	 */
	private Long feelTime;
	public String getMeasuringTime() {
		return measuringTime;
	}
	public void setMeasuringTime(String measuringTime) {
		this.measuringTime = measuringTime;
	}
	public long getInjectTime() {
		return injectTime;
	}
	public void setInjectTime(long injectTime) {
		this.injectTime = injectTime;
	}
	public String getInjectionTime() {
		return injectionTime;
	}
	public void setInjectionTime(String injectionTime) {
		this.injectionTime = injectionTime;
	}
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getHdl() {
		return hdl;
	}
	public void setHdl(String hdl) {
		this.hdl = hdl;
	}
	public String getFamilyId() {
		return familyId;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public String getLdl() {
		return ldl;
	}
	public void setLdl(String ldl) {
		this.ldl = ldl;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTriglyceride() {
		return triglyceride;
	}
	public void setTriglyceride(String triglyceride) {
		this.triglyceride = triglyceride;
	}
	public String getComingsource() {
		return comingsource;
	}
	public void setComingsource(String comingsource) {
		this.comingsource = comingsource;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTotalCholesterol() {
		return totalCholesterol;
	}
	public void setTotalCholesterol(String totalCholesterol) {
		this.totalCholesterol = totalCholesterol;
	}
	public String getInjectionSite() {
		return injectionSite;
	}
	public void setInjectionSite(String injectionSite) {
		this.injectionSite = injectionSite;
	}
	public String getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(String numberValue) {
		this.numberValue = numberValue;
	}
	public String getDescption() {
		return descption;
	}
	public void setDescption(String descption) {
		this.descption = descption;
	}
	public String getFeelType() {
		return feelType;
	}
	public void setFeelType(String feelType) {
		this.feelType = feelType;
	}
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getTotalContrast() {
		return totalContrast;
	}
	public void setTotalContrast(String totalContrast) {
		this.totalContrast = totalContrast;
	}
	public String getTriglycerideContrast() {
		return triglycerideContrast;
	}
	public void setTriglycerideContrast(String triglycerideContrast) {
		this.triglycerideContrast = triglycerideContrast;
	}
	public String getHdlContrast() {
		return hdlContrast;
	}
	public void setHdlContrast(String hdlContrast) {
		this.hdlContrast = hdlContrast;
	}
	public String getLdlContrast() {
		return ldlContrast;
	}
	public void setLdlContrast(String ldlContrast) {
		this.ldlContrast = ldlContrast;
	}
	/**
	 * Returns the stored list itself, so changes made by a caller show up in this bean.
	 */
	public List<AdviceBean> getAdvicelist() {
		return advicelist;
	}
	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setAdvicelist(List<AdviceBean> advicelist) {
		this.advicelist = advicelist;
	}
	/**
	 * May return null; assigning the result to a primitive long then throws NullPointerException.
	 */
	public Long getFeelTime() {
		return feelTime;
	}
	public void setFeelTime(Long feelTime) {
		this.feelTime = feelTime;
	}
	
}
