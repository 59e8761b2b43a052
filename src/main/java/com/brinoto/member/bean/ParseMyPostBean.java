/*
 * Serializable page of MyPostBean entries, paired with a long date value.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParseMyPostBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private long date;
    private List<MyPostBean> list = new ArrayList<MyPostBean>();

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<MyPostBean> getList() {
        return list;
    }

    public void setList(List<MyPostBean> list) {
        this.list = list;
    }
    
    /**
     * Swaps in a fresh empty list only when the current list is non-null and non-empty. A null
     * list stays null, and a list obtained earlier from getList keeps its old entries.
     */
    public void clearAll() {

        if (this.list != null && this.list.size() >= 1) {
            this.list = new ArrayList<MyPostBean>();
        }
    }

}
