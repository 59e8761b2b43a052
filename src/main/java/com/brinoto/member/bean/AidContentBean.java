/*
 * Mutable holder of one first-aid article: a name plus text sections for introduction, etiology,
 * determine, monitor, treatment, contact, three notices, manifestations, principle and operation.
 * Each field has a getter and a setter except id.
 */
package com.brinoto.member.bean;

public class AidContentBean {

	/**
	 * Can be set but not read back through this class.
	 */
	private String id;
	private String name;
	private String introduction;
	private String etiology;
	private String determine;
	private String monitor;
	private String treatment;
	private String contact;
	/**
	 * The notices are three separate fields rather than a list, so another notice needs a new
	 * field and its accessors.
	 */
	private String notice1;
	private String notice2;
	private String notice3;
	private String manifestations;
	private String principle;
	private String operation;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getEtiology() {
		return etiology;
	}

	public void setEtiology(String etiology) {
		this.etiology = etiology;
	}

	public String getDetermine() {
		return determine;
	}

	public void setDetermine(String determine) {
		this.determine = determine;
	}

	public String getMonitor() {
		return monitor;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getNotice1() {
		return notice1;
	}

	public void setNotice1(String notice1) {
		this.notice1 = notice1;
	}

	public String getNotice2() {
		return notice2;
	}

	public void setNotice2(String notice2) {
		this.notice2 = notice2;
	}

	public String getNotice3() {
		return notice3;
	}

	public void setNotice3(String notice3) {
		this.notice3 = notice3;
	}

	public String getManifestations() {
		return manifestations;
	}

	public void setManifestations(String manifestations) {
		this.manifestations = manifestations;
	}

	public String getPrinciple() {
		return principle;
	}

	public void setPrinciple(String principle) {
		this.principle = principle;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

}
