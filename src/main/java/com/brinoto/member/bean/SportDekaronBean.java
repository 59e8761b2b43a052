/*
 * Holds one step-count challenge between a user on side A and an invited user on side B. It
 * records each side's name, avatar path and previous-day step count, plus the stake, game cycle,
 * start time and completion statuses. Every field is a String with a plain getter and setter and
 * no checks, so step counts and status codes arrive and leave as text and callers do any parsing.
 * SportDekaronMiddleBean groups one of these as the current user's record with a list of them for
 * challengers.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportDekaronBean implements Serializable {
    private String id;// ID

    private String challengeId; // 挑战ID

    private String uidA;// 用户ID

    /**
     * Step counts are text, so compare them only after parsing: as strings, "900" sorts after
     * "1000".
     */
    private String aStepCnt;// 用户昨天步数

    private String aUserName;// 用户姓名

    private String aFilePath;// 用户头像

    /**
     * Fields whose names carry a b belong to the invited side and mirror the a fields for the
     * first user.
     */
    private String uidB;// 被邀请者ID
    private String bStepCnt;// 用户昨天步数

    private String gameChips;// 筹码

    private String gameCycle;// 游戏周期

    /**
     * pkStatus and aStatus share the codes 1 for finished and 2 for unfinished. No value is
     * checked, so null or any other code passes through unchanged.
     */
    private String pkStatus;// 用户PK状态 1:完成 2:未完成

    private String gameStartTime;// 游戏开始时间

    private String bUserName;// 历史挑战者用户姓名

    private String bFilePath;// 被邀请者头像

    private String aStatus;// 用户PK状态 1:完成 2:未完成

    private String complyDay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getUidA() {
        return uidA;
    }

    public void setUidA(String uidA) {
        this.uidA = uidA;
    }

    /**
     * The accessors keep a lowercase a or b after get. java.beans.Introspector derives the
     * property aStepCnt from getaStepCnt, whereas getAStepCnt would yield AStepCnt because its
     * first two letters are capitals.
     */
    public String getaStepCnt() {
        return aStepCnt;
    }

    public void setaStepCnt(String aStepCnt) {
        this.aStepCnt = aStepCnt;
    }

    public String getaUserName() {
        return aUserName;
    }

    public void setaUserName(String aUserName) {
        this.aUserName = aUserName;
    }

    public String getaFilePath() {
        return aFilePath;
    }

    public void setaFilePath(String aFilePath) {
        this.aFilePath = aFilePath;
    }

    public String getUidB() {
        return uidB;
    }

    public void setUidB(String uidB) {
        this.uidB = uidB;
    }

    public String getbStepCnt() {
        return bStepCnt;
    }

    public void setbStepCnt(String bStepCnt) {
        this.bStepCnt = bStepCnt;
    }

    public String getGameChips() {
        return gameChips;
    }

    public void setGameChips(String gameChips) {
        this.gameChips = gameChips;
    }

    public String getGameCycle() {
        return gameCycle;
    }

    public void setGameCycle(String gameCycle) {
        this.gameCycle = gameCycle;
    }

    public String getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(String pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(String gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public String getbUserName() {
        return bUserName;
    }

    public void setbUserName(String bUserName) {
        this.bUserName = bUserName;
    }

    public String getbFilePath() {
        return bFilePath;
    }

    public void setbFilePath(String bFilePath) {
        this.bFilePath = bFilePath;
    }

    public String getaStatus() {
        return aStatus;
    }

    public void setaStatus(String aStatus) {
        this.aStatus = aStatus;
    }

    public String getComplyDay() {
        return complyDay;
    }

    public void setComplyDay(String complyDay) {
        this.complyDay = complyDay;
    }

}
