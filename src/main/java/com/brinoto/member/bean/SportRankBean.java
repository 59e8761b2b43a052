/*
 * Wraps the sports ranking list. resultSet starts as an empty ArrayList, so a fresh bean returns
 * an empty list rather than null, though setResultSet can still store null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportRankBean implements Serializable {
    private List<SportRankValueBean> resultSet = new ArrayList<SportRankValueBean>();//运动排行

    public List<SportRankValueBean> getResultSet() {
        return resultSet;
    }

    public void setResultSet(List<SportRankValueBean> resultSet) {
        this.resultSet = resultSet;
    }

}
