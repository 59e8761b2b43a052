/*
 * Plain holder for one pushed news item. Each private field has a getter and setter that store and
 * return the value unchanged, with no checks or trimming. Besides the item's own fields, groupDiv
 * and groupText let the same type stand in a list as a group header, and the two-argument
 * constructor builds such a header. createTime and publishTime are primitive longs, so an unset
 * time reads as 0 rather than null.
 */
package com.brinoto.member.bean;

/**
 * 推送信息
 */

public class News {
	private String id;

	private String title;

	private String titleFilepath;

	/**
	 * Primitive long, so it is 0 when never set, unlike the nullable Long used in NewsEntity.
	 */
	private long createTime;

	private String createUser;

	/**
	 * Flag kept as a string; the bean stores whatever text it is given and never interprets it.
	 */
	private String delYn;

	private String newsType;

	private String content;

	private String newsSource;

	private String displayFormat;

	private String exerciseId;
	private long publishTime;
	private String timingPublishYn;
	private String sendYn;

	private String userType;

	private boolean groupDiv;// 是否展示该组的名称
	/**
	 * Text shown for the group when this object acts as a header; it is null on items built with
	 * the no-argument constructor.
	 */
	private String groupText;
	
	public News(){
		
	}

	/**
	 * Builds a header-style entry: only groupDiv and groupText are set, every other String field
	 * stays null and both times stay 0.
	 */
	public News(boolean groupDiv, String groupText){
		this.groupDiv = groupDiv;
		this.groupText = groupText;
	}
	
	public boolean isGroupDiv() {
		return groupDiv;
	}

	public void setGroupDiv(boolean groupDiv) {
		this.groupDiv = groupDiv;
	}

	public String getGroupText() {
		return groupText;
	}

	public void setGroupText(String groupText) {
		this.groupText = groupText;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getDelYn() {
		return delYn;
	}

	public void setDelYn(String delYn) {
		this.delYn = delYn;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendYn() {
		return sendYn;
	}

	public void setSendYn(String sendYn) {
		this.sendYn = sendYn;
	}

	public String getTimingPublishYn() {
		return timingPublishYn;
	}

	public void setTimingPublishYn(String timingPublishYn) {
		this.timingPublishYn = timingPublishYn;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getTitleFilepath() {
		return titleFilepath;
	}

	public void setTitleFilepath(String titleFilepath) {
		this.titleFilepath = titleFilepath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
