/*
 * Holds a list of post beans that starts empty, and adds clearAll to reset it. The setter stores
 * the caller's list reference as is.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewPostBean implements Serializable{

    /**
     * Pinning the version id to 1 keeps serialized forms compatible across recompiles that do not
     * change the fields.
     */
    private static final long serialVersionUID = 1L;
    private List<PostBean> list;

    public NewPostBean() {
        list = new ArrayList<PostBean>();
    }

    public List<PostBean> getList() {
        return list;
    }

    public void setList(List<PostBean> list) {
        this.list = list;
    }

    /**
     * Swaps in a fresh empty list only when the current list is non-null and has at least one
     * item. A null list stays null, and an empty list is kept. The old list object itself is not
     * emptied, so a caller still holding it sees its items. For example, with 3 posts, list
     * becomes a new empty ArrayList and the old reference keeps all 3.
     */
    public void clearAll() {
        if (list != null && list.size() >= 1) {
            list = new ArrayList<PostBean>();
        }
    }
}
