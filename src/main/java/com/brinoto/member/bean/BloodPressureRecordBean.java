/*
 * Serializable blood pressure record that extends CommonBean: systolic and diastolic pressure,
 * pulse pressure difference (mailv) and their comparison codes, grade, advice text and an
 * AdviceBean list, symptom, source, type, picture path, user and family ids, creation time and
 * measuring time. Every accessor stores or returns its field unchanged, with no conversion or
 * defaults, so fields left unset stay null and measuringTime stays 0.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class BloodPressureRecordBean extends CommonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 收缩压
	 */
	private String systolicBloodPressure;
	/**
	 * 建议内容
	 */
	private String adviceContent;
	/**
	 * 提醒标志
	 */
	private String alertFlag;
	/**
	 * 舒张压
	 */
	private String diastolicBloodPressure;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 测量时间
	 */
    private long measuringTime;
    /**
     * 风险分级
     */
    private String grade;
    /**
     * 记录来源
     */
    private String comingsource;
    /**
     * 用户类型
     */
    private String type;
    /**
     * 图片路径
     */
    private String pictureUrl;
    
    
    /**
     * 收缩压比较 过高：1 以上、偏高：2 、理想：3、 过低：4 以下、 脉压差大：5 、脉压差小：6
     */
    private String sbpContrast;
    /**
     * 舒张压比较 过高：1 以上、偏高：2 、理想：3、 过低：4 以下、 脉压差大：5 、脉压差小：6
     */
    private String dbpContrast;
    
	/**
	 * Holds the list reference passed to setAdvicelist, and getAdvicelist returns that same
	 * reference, so a change made through either side is seen by both.
	 */
	private List<AdviceBean> advicelist;

	/**
     * 脉压差 日常输入的
     */	
    private String mailv;
    
    /**
     * Comparison code for mailv, stored as a string alongside sbpContrast and dbpContrast.
     */
    private String mailvContrast; //脉压差比较
    
    private String  symptom  ;   //症状
	
	/*
	**注意 ++++++++++++++++++ （血压加）   以下变量名 和 Json 名字一模一样  不可随便修改
	*/
	/**
	 * 家庭组id  
	 */
	
	private String familyId;
	
	

	
	/**
	 * Leaves every field at its default, so an instance can be created empty and filled through
	 * setters.
	 */
	public BloodPressureRecordBean() {
	}

	

	

	public String getMailv() {
		return mailv;
	}





	public void setMailv(String mailv) {
		this.mailv = mailv;
	}





	public String getFamilyId() {
		return familyId;
	}





	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}





	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * createTime is a string while measuringTime is a long; the two are set independently, and
	 * nothing here converts between them.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	/**
	 * Systolic and diastolic values are kept as strings, so any numeric comparison must parse them
	 * first.
	 */
	public void setSystolicBloodPressure(String systolicBloodPressure) {
		this.systolicBloodPressure = systolicBloodPressure;
	}

	public String getAdviceContent() {
		return adviceContent;
	}

	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}

	public String getAlertFlag() {
		return alertFlag;
	}

	public void setAlertFlag(String alertFlag) {
		this.alertFlag = alertFlag;
	}

	public String getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public void setDiastolicBloodPressure(String diastolicBloodPressure) {
		this.diastolicBloodPressure = diastolicBloodPressure;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getMeasuringTime() {
		return measuringTime;
	}

	public void setMeasuringTime(long measuringTime) {
		this.measuringTime = measuringTime;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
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

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getDbpContrast() {
		return dbpContrast;
	}

	public void setDbpContrast(String dbpContrast) {
		this.dbpContrast = dbpContrast;
	}

	public String getMailvContrast() {
		return mailvContrast;
	}

	public void setMailvContrast(String mailvContrast) {
		this.mailvContrast = mailvContrast;
	}

	/**
	 * Static accessor that reads the serialVersionUID constant; it has no effect on serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<AdviceBean> getAdvicelist() {
		return advicelist;
	}

	public void setAdvicelist(List<AdviceBean> advicelist) {
		this.advicelist = advicelist;
	}

	public String getSbpContrast() {
		return sbpContrast;
	}

	public void setSbpContrast(String sbpContrast) {
		this.sbpContrast = sbpContrast;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	
}
