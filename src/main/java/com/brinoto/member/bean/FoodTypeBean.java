/*
 * Holds an id, name, kilocalorie and collect value, all strings with plain getters and setters.
 * kilocalorie is text, so any arithmetic on it needs parsing by the caller, who must also handle
 * null.
 */
package com.brinoto.member.bean;

public class FoodTypeBean {

	private String id;
	private String name;
	private String kilocalorie;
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

	public String getKilocalorie() {
		return kilocalorie;
	}

	public void setKilocalorie(String kilocalorie) {
		this.kilocalorie = kilocalorie;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

}
