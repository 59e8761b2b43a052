/*
 * Summary of a sport history: averages and a total held as preformatted Strings, plus the list of
 * per-day detail beans. The summary Strings are not computed from resultSet here. Each value is
 * stored exactly as set, so the averages and the list can disagree if they are filled
 * independently.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class NewSportHistoryValueBean implements Serializable{

    /**
     * Averages and sums are text. Numeric use requires parsing, and they are null until set.
     */
    private String avgDistance;
    private String avgStepCnt;
    private String avgKilCalorie;
    private String avgAvgSpeed;

    private String sumStepCnt;


    /**
     * Not initialised, so it is null until setResultSet provides a list.
     */
    private List<NewSportHistoryDetailBean> resultSet;

    public String getAvgDistance() {
        return avgDistance;
    }

    public void setAvgDistance(String avgDistance) {
        this.avgDistance = avgDistance;
    }

    public String getAvgStepCnt() {
        return avgStepCnt;
    }

    public void setAvgStepCnt(String avgStepCnt) {
        this.avgStepCnt = avgStepCnt;
    }

    public String getAvgKilCalorie() {
        return avgKilCalorie;
    }

    public void setAvgKilCalorie(String avgKilCalorie) {
        this.avgKilCalorie = avgKilCalorie;
    }

    public String getAvgAvgSpeed() {
        return avgAvgSpeed;
    }

    public void setAvgAvgSpeed(String avgAvgSpeed) {
        this.avgAvgSpeed = avgAvgSpeed;
    }

    public List<NewSportHistoryDetailBean> getResultSet() {
        return resultSet;
    }

    public void setResultSet(List<NewSportHistoryDetailBean> resultSet) {
        this.resultSet = resultSet;
    }

    public String getSumStepCnt() {
        return sumStepCnt;
    }

    public void setSumStepCnt(String sumStepCnt) {
        this.sumStepCnt = sumStepCnt;
    }
}
