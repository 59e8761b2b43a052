/*
 * Holds a list of MyKFriendCommentBean entries under data; unlike the record containers, it is not
 * Serializable.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：康友圈我对帖子的回复或评论
 */

public class ParseMyKFriendComment {

    /**
     * Starts as an empty list rather than null.
     */
    private List<MyKFriendCommentBean> data = new ArrayList<MyKFriendCommentBean>();

    public List<MyKFriendCommentBean> getData() {
        return data;
    }

    public void setData(List<MyKFriendCommentBean> data) {
        this.data = data;
    }

}
