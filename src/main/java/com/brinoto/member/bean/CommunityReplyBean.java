/*
 * Holds a single GroupPostCommentsReplyListResDto, which stays null until setDto stores a
 * reference.
 */
package com.brinoto.member.bean;

public class CommunityReplyBean {

	private GroupPostCommentsReplyListResDto dto;

	public GroupPostCommentsReplyListResDto getDto() {
		return dto;
	}

	public void setDto(GroupPostCommentsReplyListResDto dto) {
		this.dto = dto;
	}
	
}
