/*
 * Serializable holder for a level number, a url and a list of LevelMembershipGradeDto entries.
 * myLevel is a boxed Integer, so it and the other two fields are null until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class AllGradeDto implements Serializable {
	private Integer myLevel;
	private String url;
	private List<LevelMembershipGradeDto> allList;
	public Integer getMyLevel() {
		return myLevel;
	}
	public void setMyLevel(Integer myLevel) {
		this.myLevel = myLevel;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<LevelMembershipGradeDto> getAllList() {
		return allList;
	}
	public void setAllList(List<LevelMembershipGradeDto> allList) {
		this.allList = allList;
	}
	
	
}
