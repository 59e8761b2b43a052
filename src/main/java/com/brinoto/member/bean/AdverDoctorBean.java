/*
 * Serializable holder of string fields that all start as empty strings rather than null. On a
 * fresh or partly filled bean, any field never set therefore reads as "". A setter can still store
 * null, since none of them checks its argument.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class AdverDoctorBean implements Serializable {

	/**
	 * Fixed at 1L so serialized instances still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String nickName = "";
	
	private String remarkname="";
	private String introduction = "";
	private String qrCode ="";
	private String imgUrl ="";
	private String mobelPhone ="";
	private String mechanismName ="";
	private String title ="";
	private String begood ="";
	private String serviceTime ="";
	private String regionalName ="";
	
	/**
	 * The only field with a non-empty default: it reads "1" until a setter overrides it.
	 */
	private String isHealthManager ="1";
	
	
	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getIsHealthManager() {
		return isHealthManager;
	}

	public void setIsHealthManager(String isHealthManager) {
		this.isHealthManager = isHealthManager;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMobelPhone() {
		return mobelPhone;
	}

	public void setMobelPhone(String mobelPhone) {
		this.mobelPhone = mobelPhone;
	}

	public String getMechanismName() {
		return mechanismName;
	}

	public void setMechanismName(String mechanismName) {
		this.mechanismName = mechanismName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getBegood() {
		return begood;
	}

	public void setBegood(String begood) {
		this.begood = begood;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getRegionalName() {
		return regionalName;
	}

	public void setRegionalName(String regionalName) {
		this.regionalName = regionalName;
	}

 

 
	
	
}
