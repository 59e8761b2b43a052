/*
 * Holds one topic's post id, titles, introduction, file paths, theme tag, creation time and read
 * count, readable only through getters; no code in the class assigns any field.
 */
package com.brinoto.member.bean;

public class TopicEntity {

	private String postId;
	private String title;
	private String newTitle;
	private String newIntroduction;
	private String newTitleFilepath;
	private String doctorFilePath;
	private String themeTag;
	/**
	 * createTime is the only numeric field; readCount stays a String, so callers must parse it
	 * before any arithmetic.
	 */
	private long createTime;
	private String readCount;

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getNewTitle() {
		return newTitle;
	}

	public String getNewIntroduction() {
		return newIntroduction;
	}

	public String getNewTitleFilepath() {
		return newTitleFilepath;
	}

	public String getDoctorFilePath() {
		return doctorFilePath;
	}

	public String getThemeTag() {
		return themeTag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getReadCount() {
		return readCount;
	}

}
