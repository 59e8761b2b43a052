/*
 * Carries a post record of ids, names, share title, label, sex, time, counts, a picture list and a
 * read value. Every field except isRead has no setter, so values arrive by field reflection, such
 * as the Gson reading in ResultParser, which matches JSON keys to field names exactly.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPostBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postId;
	private String postName;
	private String posterName;
	private String groupName;
	private String shareTitle;
	private String label;
	private String sex;
	private long createTime;
	/**
	 * commentsCount is an int while newPraiseCount is a String, so the JSON for the first must be
	 * numeric; a non-numeric value there makes Gson's read fail.
	 */
	private int commentsCount;
	private String newPraiseCount;
	private int redNumber;
	private ArrayList<String> picList;
	/**
	 * isRead is the only field that can change after reading; absent from the JSON it stays 0.
	 */
	private long isRead;

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getLabel() {
		return label;
	}

	public String getSex() {
		return sex;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public String getNewPraiseCount() {
		return newPraiseCount;
	}

	public int getRedNumber() {
		return redNumber;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public long getIsRead() {
		return isRead;
	}

	public void setIsRead(long isRead) {
		this.isRead = isRead;
	}

}
