/*
 * Fully mutable entry of id, name, calorie, type and collect, all as text and changeable through
 * setters.
 */
package com.brinoto.member.bean;

public class SportMoreBean {

	private String id;
	private String name;
	private String calorie;
	private String type;
	private String collect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCollect() {
		return collect;
	}

	/**
	 * collect is text like the rest, so any change writes a string value rather than a boolean.
	 */
	public void setCollect(String collect) {
		this.collect = collect;
	}

}
