/*
 * Serializable response for one group post's comment list: a GroupResDto header, the list of
 * comment entries, a GroupReward and two string flags. Every accessor stores or returns its field
 * as given.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class GroupPostCommentsListResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private GroupResDto dto;
	private List<GroupPostCommentsListResDto> topicList;
	/**
	 * canDonate and accountLevel both default to "0", so they read "0" rather than null when the
	 * response never sets them.
	 */
	private String canDonate = "0";
	private String accountLevel="0";
	public String getAccountLevel() {
		return accountLevel;
	}

	public void setAccountLevel(String accountLevel) {
		this.accountLevel = accountLevel;
	}

	public GroupReward getReward() {
		return reward;
	}

	public void setReward(GroupReward reward) {
		this.reward = reward;
	}

	/**
	 * Not serializable itself, so serializing this response with a non-null reward would fail with
	 * a NotSerializableException.
	 */
	private GroupReward reward;
	
	public String getCanDonate() {
		return canDonate;
	}

	public void setCanDonate(String canDonate) {
		this.canDonate = canDonate;
	}

	public GroupResDto getDto() {
		return dto;
	}

	public void setDto(GroupResDto dto) {
		this.dto = dto;
	}

	public List<GroupPostCommentsListResDto> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<GroupPostCommentsListResDto> topicList) {
		this.topicList = topicList;
	}

}
