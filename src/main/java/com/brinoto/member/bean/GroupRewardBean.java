/*
 * Serializable holder for one reward record: an id, an article name, a donation amount and a user
 * name. Every accessor stores or returns its field as given.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class GroupRewardBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String newId;
	private String articalName;
	/**
	 * A long that reads 0 when unset; no unit conversion is done here.
	 */
	private long donate;
	private String userName;

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public String getArticalName() {
		return articalName;
	}

	public void setArticalName(String articalName) {
		this.articalName = articalName;
	}

	public long getDonate() {
		return donate;
	}

	public void setDonate(long donate) {
		this.donate = donate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
