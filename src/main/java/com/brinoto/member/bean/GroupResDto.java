/*
 * Serializable header for a group and one of its posts: names, ids, counts, a picture URL and
 * string or int flags. Several fields start with defaults ("" for the text fields, "0" for the
 * string flags, 0 for isPriase), so they read as set even if the response omits them.
 * setPraiseCount is the only setter that changes its input: it clamps negative counts to zero.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class GroupResDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * label and groupName start as empty strings, so their getters return "" rather than null
	 * unless null is set on purpose.
	 */
	private String label = "";
	private String groupName = "";

	private String postName;
	private Long groupId;
	private Long postId;
	/**
	 * 关注数
	 */
	private Integer groupUserCount;
	/**
	 * 点赞数
	 */
	private Integer praiseCount;
	/**
	 * An int flag starting at 0, while praiseCount and the other counts are Integer and read null
	 * until set.
	 */
	private int isPriase = 0;
	/**
	 * 评论数
	 */
	private Integer discussCount;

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

	/**
	 * isGag starts as "0" and gagMsg as "", giving defined values even when no gag data arrives.
	 */
	private String isGag = "0";
	private String gagMsg = "";

	public int getIsPriase() {
		return isPriase;
	}

	public void setIsPriase(int isPriase) {
		this.isPriase = isPriase;
	}

	/**
	 * Another "0"-default string flag, like isGag.
	 */
	private String isCollected = "0";

	private String groupType;
	private String groupIntroduction;
	private String groupPictureUrl;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public String getGroupIntroduction() {
		return groupIntroduction;
	}

	public void setGroupIntroduction(String groupIntroduction) {
		this.groupIntroduction = groupIntroduction;
	}

	private Integer postCount;

	public String getGroupPictureUrl() {
		return groupPictureUrl;
	}

	public void setGroupPictureUrl(String groupPictureUrl) {
		this.groupPictureUrl = groupPictureUrl;
	}

	public Integer getPostCount() {
		return postCount;
	}

	public void setPostCount(Integer postCount) {
		this.postCount = postCount;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Integer getGroupUserCount() {
		return groupUserCount;
	}

	public void setGroupUserCount(Integer groupUserCount) {
		this.groupUserCount = groupUserCount;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		// Negative counts become 0: -1 gives 0, 12 stays 12. A null argument throws a
		// NullPointerException when unboxed for the comparison.
		this.praiseCount = praiseCount > 0 ? praiseCount : 0;
	}

	public Integer getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(Integer discussCount) {
		this.discussCount = discussCount;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

}
