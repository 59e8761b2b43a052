/*
 * Holds the data of one published post: its ids and flags, the poster's id, name and sex, picture
 * URLs, counters, label, share title, post name and creation time. It has no logic, and every
 * member is a plain field with a getter and setter.
 */
package com.brinoto.member.bean;

import java.util.List;

public class PublishPostBean {
	private String postId;
	private String groupId;
	private String delFlag;
	private String hugFlag;

	private String postUserId;
	/**
	 * As a primitive, sex reads 0 when never set, which cannot be told apart from an explicit 0.
	 */
	private int sex;
	private  String posterName;
	private List<String> picList;
	/**
	 * The three counters use different types: praise and reply counts are strings, while the
	 * comment count is a boxed Long that stays null until set, so unboxing it before a value
	 * arrives throws.
	 */
	private String praiseCount;
	private Long commentsCount;

	private String label;
	private String replyCount;

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	private String shareTitle;

	private String postName;

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Long getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(Long commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Declared after some accessors but still an ordinary instance field; it reads 0 until set.
	 */
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getHugFlag() {
		return hugFlag;
	}

	public void setHugFlag(String hugFlag) {
		this.hugFlag = hugFlag;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getPostUserId() {
		return postUserId;
	}

	public void setPostUserId(String postUserId) {
		this.postUserId = postUserId;
	}


	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

}
