/*
 * Carries an activity's name, the viewer's rank and the participant count, all as Strings stored
 * without parsing. Each reads null until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportValueBean implements Serializable{
    private String activityName;
    /**
     * Rank is text, so ranking logic must parse it before comparing.
     */
    private String myRank;
    private String totalCount;//总的参与人数

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
