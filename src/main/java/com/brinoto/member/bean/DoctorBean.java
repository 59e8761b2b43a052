/*
 * Read-only doctor profile: id, fullName, pictureAddress, title, post, workUnit, begood and
 * briefIntroduction, all strings. No constructor or setter assigns them, so a new instance returns
 * null from every getter.
 */
package com.brinoto.member.bean;

public class DoctorBean {

	private String id;
	private String fullName;
	private String pictureAddress;
	private String title;
	private String post;
	private String workUnit;
	private String begood;
	private String briefIntroduction;

	public String getId() {
		return id;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPictureAddress() {
		return pictureAddress;
	}

	public String getTitle() {
		return title;
	}

	public String getPost() {
		return post;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public String getBegood() {
		return begood;
	}

	public String getBriefIntroduction() {
		return briefIntroduction;
	}

}
