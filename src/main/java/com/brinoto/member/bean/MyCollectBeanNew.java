/*
 * Serializable, read-only record of one collected post: ids and names, poster and group details,
 * labels, a creation time, counters and a picture list. The counters have mixed types.
 * commentsCount and newPraiseCount are strings, while discussNum, collectNum and redNumber are
 * ints that read 0 when absent, so callers must parse the first two before comparing them.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class MyCollectBeanNew implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * postId is a string here, unlike the Long postId of GroupPostListNewResDto, so matching the
	 * two requires a conversion.
	 */
	private String postId;
	private String postName;
	private String title;
	private String groupName;
	private String group_pic;
	private String posterName;
	private String isSystem;
	private String label;
	private String sex;
	private long createTime;
	private String commentsCount;
	private String newPraiseCount;
	private int discussNum;
	private int collectNum;
	private int redNumber;
	private List<String> picList;

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getTitle() {
		return title;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroup_pic() {
		return group_pic;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getIsSystem() {
		return isSystem;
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

	public String getCommentsCount() {
		return commentsCount;
	}

	public String getNewPraiseCount() {
		return newPraiseCount;
	}

	public int getDiscussNum() {
		return discussNum;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public int getRedNumber() {
		return redNumber;
	}

	public List<String> getPicList() {
		return picList;
	}

}
