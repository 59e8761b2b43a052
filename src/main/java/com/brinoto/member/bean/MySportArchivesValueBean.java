/*
 * Flat Serializable record of a user's activity archive: identity, rank, level, steps, distance,
 * calories, body measurement, and challenge win and loss counts. It contains only field storage
 * and accessors, with no calculation linking the values. Numeric fields declared as int, float or
 * double default to 0 when never set. Counts such as rank, growth value and calories are kept as
 * Strings exactly as supplied. The Strings and accountId default to null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MySportArchivesValueBean implements Serializable{
    private String activityName;// 活动名称
    private Long accountId;// 用户id
    private String userPhoto;// 用户图片
    /**
     * The boolean accessors are named isMe and setMe. Reflection-based property names therefore
     * derive from those method names, not from the field name.
     */
    private boolean isMe;// 是否是自己
    private String nickName;// 昵称
    /**
     * Rank is text, so ordering or comparing ranks needs an explicit parse by the caller.
     */
    private String myRank;// 排名
    private String batchDate;// 出批次的日期，格式：yyyy-mm-dd
    private String growthValue;// 成长值
    private String userNo;// 用户编号
    /**
     * level is a primitive int and reads 0 when it was never set, so 0 cannot be told apart from
     * "missing".
     */
    private int level;// 等级
    private String vipLevel;// 会员级别
    /**
     * The step counts are ints. A value above Integer.MAX_VALUE (2147483647) cannot be passed
     * through setRealStepCnt or setTotalStepCnt.
     */
    private int realStepCnt;// 实际的步数
    /**
     * Distance is a float and is stored without rounding. Formatting for display is left to
     * callers.
     */
    private float totalDistance;// 总距离
    private String totalCalorie;// 总卡路里
    private String region;// 区域
    private String measurements;// 测量（腰围）
    private String nextLevelStepCnt;// 到下一个等级还有多少步
    private String bsFlag;//"1":血糖，"2":血压
    private int totalStepCnt;//总相加步数
    /**
     * Accessed through isImportantUser and setImportantUser. It defaults to false when never set.
     */
    private boolean isImportantUser;//当前用户是否为VIP//暂无血糖血压测量的本地存储数据使用此条件

    private String pkStatus;//pk状态 1：接受挑战的pk对象，2：挑战别人的pk对象，3：线上运动结束 ，4：排行排名


    /**
     * The win and fail counters are independent ints starting at 0. No total is kept, so callers
     * add them if they need one.
     */
    private int pkWinCnt;// 胜利次数
    private int pkFailCnt;//失败次数

    /**
     * This getter appears above the totalCount field declaration. That is legal in Java, because a
     * method body may use a field declared later in the class.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    private String totalCount;//总的参与人数

    /**
     * A double that defaults to 0.0 and is stored without rounding or unit conversion.
     */
    private double costTime;//活动花费时间

    public double getCostTime() {
        return costTime;
    }

    public void setCostTime(double costTime) {
        this.costTime = costTime;
    }

    public boolean isImportantUser() {
        return isImportantUser;
    }

    public void setImportantUser(boolean importantUser) {
        isImportantUser = importantUser;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }



    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(String growthValue) {
        this.growthValue = growthValue;
    }

    public String getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(String totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public int getTotalStepCnt() {
        return totalStepCnt;
    }

    public void setTotalStepCnt(int totalStepCnt) {
        this.totalStepCnt = totalStepCnt;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }



    public int getPkWinCnt() {
        return pkWinCnt;
    }

    public void setPkWinCnt(int pkWinCnt) {
        this.pkWinCnt = pkWinCnt;
    }

    public int getPkFailCnt() {
        return pkFailCnt;
    }

    public void setPkFailCnt(int pkFailCnt) {
        this.pkFailCnt = pkFailCnt;
    }

    public String getMeasurements() {
        return measurements;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    public String getBatchDate() {
        return batchDate;
    }

    public void setBatchDate(String batchDate) {
        this.batchDate = batchDate;
    }

    public int getRealStepCnt() {
        return realStepCnt;
    }

    public void setRealStepCnt(int realStepCnt) {
        this.realStepCnt = realStepCnt;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getNextLevelStepCnt() {
        return nextLevelStepCnt;
    }

    public void setNextLevelStepCnt(String nextLevelStepCnt) {
        this.nextLevelStepCnt = nextLevelStepCnt;
    }

    public String getBsFlag() {
        return bsFlag;
    }

    public void setBsFlag(String bsFlag) {
        this.bsFlag = bsFlag;
    }

    public String getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(String pkStatus) {
        this.pkStatus = pkStatus;
    }
}
