/*
 * Serializable, fully mutable record with fifteen fields: two ids, title and time texts, an image
 * link, descriptive texts and a group of ct fields. Every field can be set through setters or
 * filled by Gson, which binds underscore names such as ct_title to the same JSON keys.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SchemeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * id is text while idd is an int, so the two are separate values; idd reads as 0 when the JSON
	 * lacks it.
	 */
	private int idd;
	private String title;
	private String allday;
	private String becarful;
	private String img;
	private String time;
	private String name;
	private String information;
	/**
	 * uri has a setter but no getter, so its value is read back only through serialization or
	 * reflection.
	 */
	private String uri;
	/**
	 * ct and the four ct_ fields below it are independent Strings; nothing here keeps them
	 * consistent, so set them together.
	 */
	private String ct;
	private String ct_title;
	private String ct_level;
	private String ct_desc;
	private String ct_img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIdd() {
		return idd;
	}

	public void setIdd(int idd) {
		this.idd = idd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAllday() {
		return allday;
	}

	public void setAllday(String allday) {
		this.allday = allday;
	}

	public String getBecarful() {
		return becarful;
	}

	public void setBecarful(String becarful) {
		this.becarful = becarful;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getCt_title() {
		return ct_title;
	}

	public void setCt_title(String ct_title) {
		this.ct_title = ct_title;
	}

	public String getCt_level() {
		return ct_level;
	}

	public void setCt_level(String ct_level) {
		this.ct_level = ct_level;
	}

	public String getCt_desc() {
		return ct_desc;
	}

	public void setCt_desc(String ct_desc) {
		this.ct_desc = ct_desc;
	}

	public String getCt_img() {
		return ct_img;
	}

	public void setCt_img(String ct_img) {
		this.ct_img = ct_img;
	}

}
