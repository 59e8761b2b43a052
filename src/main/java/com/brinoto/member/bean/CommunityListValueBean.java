/*
 * Holds one community's entry for a list: id, name, logo, post and account counts, intro, joined
 * flag, member count, type, gag state and popularity, each behind a plain getter and setter. The
 * bean is Serializable, and most fields start with non-null defaults (0L, empty string, or "0" for
 * the joined flag), so a new instance reads as an empty entry and not as nulls.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 自定义类:社区列表数据
 */
public class CommunityListValueBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * This field and the eight below it have initializers, so their getters return a value rather
	 * than null until a setter replaces it, possibly with null.
	 */
	private Long groupId=0L; //社区id
	private String groupName=""; //社区名称
	private String groupLogo=""; //社区logo
	private Long todayPostsCount=0L; //今日发帖数
	private String briefIntro=""; //社区简介
	/**
	 * Kept as the strings "1" and "0" rather than a boolean, so callers compare with equals.
	 */
	private String isMyJoin="0"; //是否是已加入的社区     1:是已加入社区     0:否
	private Long accountCount=0L; //用户社区数
	private Long postsCount=0L; //用户发帖数
	/**
	 * Unlike the other counts this is a String that defaults to empty, so a caller needing a
	 * number must parse it and handle the empty case.
	 */
	private String memberCount = ""; //群组用户总人数
	/**
	 * This field and the three after it have no initializer, so their getters return null until
	 * set.
	 */
	private String groupType; //群组类型
	/**
	 * 是否被禁言   1禁言 0 不禁言
	 */
	private String isGag;
	/**
	 * 禁言信息
	 */
	private String gagMsg;
	/**
	 * 人气值
	 */
	private String popularity; 
	public String getPopularity() {
		return popularity;
	}
	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}
	public String getIsGag() {
		return isGag;
	}
	public void setIsGag(String isGag) {
		this.isGag = isGag;
	}
	public String getGagMsg() {
		return gagMsg;
	}
	public void setGagMsg(String gagMsg) {
		this.gagMsg = gagMsg;
	}
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public String getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}
	public Long getAccountCount() {
		return accountCount;
	}
	public void setAccountCount(Long accountCount) {
		this.accountCount = accountCount;
	}
	public Long getPostsCount() {
		return postsCount;
	}
	public void setPostsCount(Long postsCount) {
		this.postsCount = postsCount;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public Long getTodayPostsCount() {
		return todayPostsCount;
	}
	public void setTodayPostsCount(Long todayPostsCount) {
		this.todayPostsCount = todayPostsCount;
	}
	public String getGroupLogo() {
		return groupLogo;
	}
	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}
	public String getBriefIntro() {
		return briefIntro;
	}
	public void setBriefIntro(String briefIntro) {
		this.briefIntro = briefIntro;
	}
	public String getIsMyJoin() {
		return isMyJoin;
	}
	public void setIsMyJoin(String isMyJoin) {
		this.isMyJoin = isMyJoin;
	}
	

}
