/*
 * Serializable news record whose getters and setters store and return every value as given,
 * without trimming or conversion. Compared with NewsEntity, it stores readCount and greatCount as
 * strings, keeps the times as primitive longs, and adds sequence, newsTag, newsSubfield and
 * newsClassify. It has no derived display helpers.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 推送信息
 */

public class NewsNewBean implements Serializable {

	/**
	 * Kept at 1L; Java serialization compares this value when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	
	private String title;
	
	private String subTitle;
	
	/**
	 * Order value held as text; the bean neither parses nor validates it.
	 */
	private String sequence;
	
	private String content;
	
	private String titleFilepath; 
	
	/**
	 * Primitive long that defaults to 0, so 0 rather than null marks a time that was never set.
	 */
	private long createTime;
	
	private String createUser;

	private String delYn;
	
	private String newsType;
	
	/**
	 * Counters are strings here, unlike the Integer counters of NewsEntity, and no numeric check
	 * is made when they are set.
	 */
	private String readCount;
	
	private String greatCount;

	private String displayFormat;
	private String newsSource;
	
	private String exerciseId;
	
	/**
	 * Has the same default of 0 as createTime.
	 */
	private long publishTime;
	
	private String timingPublishYn;
	
	/**
	 * Flag fields such as delYn, timingPublishYn and sendYn are plain strings; the bean never
	 * interprets their values.
	 */
	private String sendYn;

	private String userType;
	
	/**
	 * This field and the two after it are free-form strings with no default and no validation.
	 */
	private String newsTag;
	
	private String newsSubfield;
	
	private String newsClassify;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitleFilepath() {
		return titleFilepath;
	}

	public void setTitleFilepath(String titleFilepath) {
		this.titleFilepath = titleFilepath;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getDelYn() {
		return delYn;
	}

	public void setDelYn(String delYn) {
		this.delYn = delYn;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getGreatCount() {
		return greatCount;
	}

	public void setGreatCount(String greatCount) {
		this.greatCount = greatCount;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getTimingPublishYn() {
		return timingPublishYn;
	}

	public void setTimingPublishYn(String timingPublishYn) {
		this.timingPublishYn = timingPublishYn;
	}

	public String getSendYn() {
		return sendYn;
	}

	public void setSendYn(String sendYn) {
		this.sendYn = sendYn;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getNewsTag() {
		return newsTag;
	}

	public void setNewsTag(String newsTag) {
		this.newsTag = newsTag;
	}

	public String getNewsSubfield() {
		return newsSubfield;
	}

	public void setNewsSubfield(String newsSubfield) {
		this.newsSubfield = newsSubfield;
	}

	public String getNewsClassify() {
		return newsClassify;
	}

	public void setNewsClassify(String newsClassify) {
		this.newsClassify = newsClassify;
	}



}
