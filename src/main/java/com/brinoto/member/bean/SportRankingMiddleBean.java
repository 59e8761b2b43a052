/*
 * Groups the current user's ranking entry with a top list of entries of the same type. Both are
 * null until set, and the user's own entry is held apart from topList.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class SportRankingMiddleBean implements Serializable {
    private SportRankingBean myInfo;
    private List<SportRankingBean> topList;

    public SportRankingBean getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(SportRankingBean myInfo) {
        this.myInfo = myInfo;
    }

    public List<SportRankingBean> getTopList() {
        return topList;
    }

    public void setTopList(List<SportRankingBean> topList) {
        this.topList = topList;
    }

}
