/*
 * Serializable entry for one post or comment in a group thread: who wrote it, when and where, its
 * text and pictures, counts and flags, and a nested reply list. Most accessors store and return
 * values as given, but getFloor trims the floor text, getPublicTime returns a Date built from the
 * stored long, and setPraiseCount turns negative counts into zero.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GroupPostCommentsListResDto implements Serializable {

	private int isMainPost;// main:1 mi：0
	private long userId;
	private String iconUrl;
	private String userName;
	/**
	 * Defaults to "0" so getFloor has text to trim even if the floor is never set.
	 */
	private String floor = "0";
	private Integer useSex;
	private Long commentsId;
	private Long postId;
	// 帖子发布时间
	private long publicTime;
	// 帖子发布地
	private String publicAdd = "";

	private List<GroupPostCommentsReplyListResDto> replyList;
	private Integer isFriend;
	private int isFloor;
	private String content;
	/**
	 * 点赞数
	 */
	private Long praiseCount;
	/**
	 * Defaults to "0" rather than null.
	 */
	private String isMyself = "0";
	public String getFloor() {
		// Removes every ".0" in the text, not only a trailing one; for example "3.0" becomes "3"
		// and the default "0" stays "0".
		return floor.replace(".0", "");
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getIsMyself() {
		return isMyself;
	}

	public void setIsMyself(String isMyself) {
		this.isMyself = isMyself;
	}

	public int getIsMainPost() {
		return isMainPost;
	}

	public void setIsMainPost(int isMainPost) {
		this.isMainPost = isMainPost;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	private int haveFlag;
	private int delFlag;// 是否被删除
	private Long hugFlag;

	private List<String> pictureArray;
	private static final long serialVersionUID = 1L;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getUseSex() {
		return useSex;
	}

	public void setUseSex(Integer useSex) {
		this.useSex = useSex;
	}

	public Long getCommentsId() {
		return commentsId;
	}

	public void setCommentsId(Long commentsId) {
		this.commentsId = commentsId;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	/**
	 * Stored as a long and wrapped in a new Date on each call, which Date(long) reads as
	 * milliseconds since the epoch; for example 0 gives the epoch start, 1970-01-01 UTC.
	 */
	public Date getPublicTime() {
		try {
			return new Date(publicTime);
		} catch (Exception e) {
			return new Date();

		}
	}

	public void setPublicTime(long publicTime) {
		this.publicTime = publicTime;
	}

	public String getPublicAdd() {
		return publicAdd;
	}

	public void setPublicAdd(String publicAdd) {
		this.publicAdd = publicAdd;
	}

	public Integer getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}

	public int getIsFloor() {
		return isFloor;
	}

	public void setIsFloor(int isFloor) {
		this.isFloor = isFloor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Long praiseCount) {
		// Negative counts are stored as 0: -3 gives 0, 5 stays 5. The argument must not be null,
		// since unboxing it for the comparison would throw a NullPointerException.
		this.praiseCount = praiseCount > 0 ? praiseCount : 0;
	}

	public int getHaveFlag() {
		return haveFlag;
	}

	public void setHaveFlag(int haveFlag) {
		this.haveFlag = haveFlag;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	public Long getHugFlag() {
		return hugFlag;
	}

	public void setHugFlag(Long hugFlag) {
		this.hugFlag = hugFlag;
	}

	public List<String> getPictureArray() {
		return pictureArray;
	}

	public void setPictureArray(List<String> pictureArray) {
		this.pictureArray = pictureArray;
	}

	public List<GroupPostCommentsReplyListResDto> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<GroupPostCommentsReplyListResDto> replyList) {
		this.replyList = replyList;
	}

}
