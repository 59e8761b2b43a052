/*
 * Serializable wrapper around the list of recommended account entries.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendFriendsBean implements Serializable{

	/**
	 * Starts as an empty list, so the getter returns non-null until a setter stores null.
	 */
	private List<RecommendFriendsValueBean> accountInfos = new ArrayList<RecommendFriendsValueBean>();

	public List<RecommendFriendsValueBean> getAccountInfos() {
		return accountInfos;
	}

	public void setAccountInfos(List<RecommendFriendsValueBean> accountInfos) {
		this.accountInfos = accountInfos;
	}

}
