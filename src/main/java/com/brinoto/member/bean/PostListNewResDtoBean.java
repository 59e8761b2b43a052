/*
 * Serializable holder for two lists of group post entries, one for the main listing and one for
 * title entries.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostListNewResDtoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both lists start empty rather than null, so callers can iterate or add without a null check
	 * unless a setter stores null.
	 */
	private List<GroupPostListNewResDto> list=new ArrayList<GroupPostListNewResDto>();

	private List<GroupPostListNewResDto> titleList = new ArrayList<GroupPostListNewResDto>();

	public List<GroupPostListNewResDto> getTitleList() {
		return titleList;
	}

	public void setTitleList(List<GroupPostListNewResDto> titleList) {
		this.titleList = titleList;
	}

	public List<GroupPostListNewResDto> getList() {
		return list;
	}

	public void setList(List<GroupPostListNewResDto> list) {
		this.list = list;
	}
	
}
