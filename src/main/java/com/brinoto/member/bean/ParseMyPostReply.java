/*
 * Holds a list of MyPostReplyBean entries that starts empty, with a plain getter and setter.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class ParseMyPostReply {

    private List<MyPostReplyBean> list = new ArrayList<MyPostReplyBean>();

    public List<MyPostReplyBean> getList() {
        return list;
    }

    public void setList(List<MyPostReplyBean> list) {
        this.list = list;
    }

}
