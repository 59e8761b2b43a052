/*
 * Wraps a list of comment reply entries. The list is null until set, so check it before iterating.
 */
package com.brinoto.member.bean;

import java.util.List;

public class CommunityCommentReplyBean {
    private List<GroupPostCommentsReplyListResDto> replyList;

    public List<GroupPostCommentsReplyListResDto> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<GroupPostCommentsReplyListResDto> replyList) {
        this.replyList = replyList;
    }
}
