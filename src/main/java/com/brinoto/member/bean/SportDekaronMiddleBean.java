/*
 * Pairs the current user's challenge record with a list of challenger records, all
 * SportDekaronBean. Both start null until set, so callers check them before reading or iterating.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class SportDekaronMiddleBean implements Serializable {
    private SportDekaronBean myInfo;
    private List<SportDekaronBean> challengerInfo;

    public SportDekaronBean getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(SportDekaronBean myInfo) {
        this.myInfo = myInfo;
    }

    public List<SportDekaronBean> getChallengerInfo() {
        return challengerInfo;
    }

    public void setChallengerInfo(List<SportDekaronBean> challengerInfo) {
        this.challengerInfo = challengerInfo;
    }

}
