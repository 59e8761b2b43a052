/*
 * Wraps a single GroupPostCommentsListResDto and passes it through unchanged. It is null until
 * set.
 */
package com.brinoto.member.bean;

public class CommunityCommentBean {
    private GroupPostCommentsListResDto dto;

    public GroupPostCommentsListResDto getDto() {
        return dto;
    }

    public void setDto(GroupPostCommentsListResDto dto) {
        this.dto = dto;
    }
}
