/*
 * Carries a list of friend-apply value beans under postList. The list has no initializer, so it is
 * null until setPostList supplies one.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class NewFriendsApplyBean implements Serializable{

    private List<NewFriendsApplyValueBean> postList;

    public List<NewFriendsApplyValueBean> getPostList() {
        return postList;
    }

    public void setPostList(List<NewFriendsApplyValueBean> postList) {
        this.postList = postList;
    }
}
