/*
 * Holds a topic id with two counts, noted as times bumped (fbs) and likes (mcs), both as Strings.
 * serialVersionUID is fixed at 1L, so serialized forms keep matching as long as the fields stay
 * compatible.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class TopicsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;// 话题ID

    private String fbs;// 被顶数
    private String mcs;// 点赞数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFbs() {
        return fbs;
    }

    public void setFbs(String fbs) {
        this.fbs = fbs;
    }

    public String getMcs() {
        return mcs;
    }

    public void setMcs(String mcs) {
        this.mcs = mcs;
    }

}
