/*
 * Serializable summary of one post, covering its identity, the poster, a label and flags,
 * counters, pictures and video, and display state such as top and position. Most fields have both
 * accessors, but several are read-only, and groupId and position can only be written. Flags are
 * kept as ints or strings rather than booleans, so their meaning rests on the values that callers
 * compare them against.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post summary in the community lists.
 */
public class GroupPostListNewResDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * postId is a boxed Long and may be null, while groupId is a primitive long that defaults to
	 * 0. Unboxing postId without a check throws NullPointerException.
	 */
	private Long postId;
	private long groupId;
	private String postName;
	private String postUserId;
	private String posterName;
	private String posterPicture;
	private String label;
	private String isSystem;
	private String shareTitle;
	/**
	 * A primitive long, so an unset creation time reads as 0 rather than null.
	 */
	private long createTime;
	/**
	 * hugFlag and colletFlag are plain ints; nothing here limits their range to particular values.
	 */
	private int hugFlag;
	private int colletFlag;
	private int commentsCount;
	private int newPraiseCount;
	private int redNumber;
	/**
	 * The list is stored and returned by reference, so changes made through getPictures, or to the
	 * list passed to setPictures, show up in this object.
	 */
	private List<String> pictures;
	private String videoUrl;
	private String isDel;
	private String canDonate;
	private String userType;
	private boolean top;
	private int position;

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getPostUserId() {
		return postUserId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getPosterPicture() {
		return posterPicture;
	}

	public void setPosterPicture(String posterPicture) {
		this.posterPicture = posterPicture;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getHugFlag() {
		return hugFlag;
	}

	public void setHugFlag(int hugFlag) {
		this.hugFlag = hugFlag;
	}

	public int getColletFlag() {
		return colletFlag;
	}

	public void setColletFlag(int colletFlag) {
		this.colletFlag = colletFlag;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getNewPraiseCount() {
		return newPraiseCount;
	}

	public void setNewPraiseCount(int newPraiseCount) {
		this.newPraiseCount = newPraiseCount;
	}

	public int getRedNumber() {
		return redNumber;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getCanDonate() {
		return canDonate;
	}

	public String getUserType() {
		return userType;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
