/*
 * Bundles a list of deleted friend ids, one AdverApply, an applyCount and a list of AdverFriend
 * entries. The lists and applyDto are null until set, and applyCount starts at 0.
 */
package com.brinoto.member.bean;

import java.util.List;

public class AdverMainBean {
	private List<Integer> delFriendList;

	private AdverApply applyDto;
	/**
	 * Stored on its own and not derived from applyDto or any list.
	 */
	private int applyCount;
	private List<AdverFriend> friendListDto;

	public List<Integer> getDelFriendList() {
		return delFriendList;
	}

	public void setDelFriendList(List<Integer> delFriendList) {
		this.delFriendList = delFriendList;
	}

	public AdverApply getApplyDto() {
		return applyDto;
	}

	public void setApplyDto(AdverApply applyDto) {
		this.applyDto = applyDto;
	}

	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}

	public List<AdverFriend> getFriendListDto() {
		return friendListDto;
	}

	public void setFriendListDto(List<AdverFriend> friendListDto) {
		this.friendListDto = friendListDto;
	}

}
