/*
 * Holds one article-style message record as a serializable bean built on CommonBean. Every field
 * declared here is a String except createTime, which is a Long. The count fields are kept as text
 * too, so callers must parse them when they need numbers. The accessors only copy values in and
 * out.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MessageBean  extends CommonBean implements Serializable{

	  /**
	   * Fixed version identifier for Java serialization; changing it makes instances serialised
	   * under the old value fail to deserialise.
	   */
	  private static final long serialVersionUID = 1L;
	  
	  /**消息id*/
	  private String id;
	  
	  /**帖子id*/
	  private String post_id;
	  
	  /**文章头像*/
	  private String titleFilepath;
	  
	  /**文章内容*/
	  private String content;
	  
	  /**创建时间*/
	  private Long createTime;
	  
	  /**简介*/
	  private String  briefIntroduction;
	  
	  /**标题*/
	  private String title;
	  
	  /**点赞*/
	  private String greatCount;
	  
	  /**
	   * Stored and returned as text, like the other count fields.
	   */
	  private String discussCount;
	  /**
	   * 展示类型
	   */
	  private String displayType;
	  /**收藏数量*/
	  private String favortieCount;
	  
	  /**是否有背景：1有；0没有*/
	  private String transparentYn;
	  
	  /**文章阅读数*/
	  private String readCount;
	  /**
	   * 来源
	   */
	  private String themeId;
	  
	  /**医生头像*/
	  private String doctorFilePath;
	  
	  /**
	   * (简介)文章介绍
	   */
	  
	  private String introduction;
	  
	  
	  
	/**
	 * Returns the flag text as stored; nothing here converts it to a boolean.
	 */
	public String getTransparentYn() {
		return transparentYn;
	}
	public void setTransparentYn(String transparentYn) {
		this.transparentYn = transparentYn;
	}
	public String getTitleFilepath() {
		return titleFilepath;
	}
	public String getBriefIntroduction() {
		return briefIntroduction;
	}
	public void setBriefIntroduction(String briefIntroduction) {
		this.briefIntroduction = briefIntroduction;
	}
	public void setTitleFilepath(String titleFilepath) {
		this.titleFilepath = titleFilepath;
	}
	 /**
	  * A separate field from titleFilepath despite the similar name: setTitlePath writes only this
	  * one, and getTitleFilepath never reads it.
	  */
	 private String TitlePath;
	public String getTitlePath() {
		return TitlePath;
	}
	public void setTitlePath(String titlePath) {
		TitlePath = titlePath;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Boxed Long, so it is null until set, and callers must check it before unboxing.
	 */
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDiscussCount() {
		return discussCount;
	}
	public void setDiscussCount(String discussCount) {
		this.discussCount = discussCount;
	}
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getFavortieCount() {
		return favortieCount;
	}
	public void setFavortieCount(String favortieCount) {
		this.favortieCount = favortieCount;
	}
	public String getGreatCount() {
		return greatCount;
	}
	public void setGreatCount(String greatCount) {
		this.greatCount = greatCount;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getReadCount() {
		return readCount;
	}
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
	public String getThemeId() {
		return themeId;
	}
	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
	public String getDoctorFilePath() {
		return doctorFilePath;
	}
	public void setDoctorFilePath(String doctorFilePath) {
		this.doctorFilePath = doctorFilePath;
	}
	  
}
