/*
 * Read-only record of an expert's id, name, file path and expertBegood text, plus a postTitle and
 * a list of MessageBean entries. The list is returned by reference, so changes to it are seen by
 * every holder.
 */
package com.brinoto.member.bean;

import java.util.List;

public class MessageListBean {

	private String expertId;
	private String expertName;
	private String expertFilePath;
	private String expertBegood;
	private String postTitle;
	private List<MessageBean> list;

	public String getExpertId() {
		return expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public String getExpertFilePath() {
		return expertFilePath;
	}

	public String getExpertBegood() {
		return expertBegood;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public List<MessageBean> getList() {
		return list;
	}

}
