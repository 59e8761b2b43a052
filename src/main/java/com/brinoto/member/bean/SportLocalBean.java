/*
 * Carries the live state of one workout session: distance, steps, calories, time, paces and
 * speeds, the step target and progress toward it, clock and location display strings, and lists of
 * point and data items. Nearly every member is a plain getter and setter. The exceptions are
 * setStep and setTarget, which both recompute finishRate as step / target, so progress reflects
 * whichever of the two was set last. Several fields start with display defaults rather than zero:
 * scores "0", paces 0'00'', hour, minute and second "00", and sugerSpeed 2.5.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class SportLocalBean implements Serializable {

    private String address;// 公交城市
    /**
     * spend and avgSpend are doubles kept apart from paces, the formatted String; nothing here
     * converts one into the other.
     */
    private double spend;// 公里配速

    private double avgSpend;// 平均配速
    /**
     * Defaults to "0", so a score shown before any update reads 0 rather than null.
     */
    private String scores = "0";// 运动得分


    private long totalTime;// 运动用时

    private double distance;// 公里数

    private double step;// 步数

    private double target;// 目标

    private String wstatus;//是否在线 0:离线  1：在线
    private String location; //定位
    private String PM;//定位精度、

    private double kal;// 卡路里
    private String userId;
    private String measuringDate;//步行日期

    /**
     * Written by setStep, setTarget and setFinishRate. getFinishRate widens the float to double,
     * so a stored 0.7f reads back as about 0.699999988, not exactly 0.7.
     */
    private float finishRate;//完成进度
    private boolean state;//运动是否可以可以调用逆地址
    private String track;//运动音频范围

    public String getMeasuringDate() {
        return measuringDate;
    }

    public void setMeasuringDate(String measuringDate) {
        this.measuringDate = measuringDate;
    }

    public double getSpend() {
        return spend;
    }

    public void setSpend(double spend) {
        this.spend = spend;
    }

    public double getAvgSpend() {
        return avgSpend;
    }

    public void setAvgSpend(double avgSpend) {
        this.avgSpend = avgSpend;
    }

    /**
     * Defaults to minutes followed by a single quote, then seconds followed by two quotes. The
     * setter stores any text without checking that shape.
     */
    private String paces = "0'00''";//计算配速

    private List<String> pointItems;

    private List<String> dataItems;
    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getPaces() {
        return paces;
    }

    public void setPaces(String paces) {
        this.paces = paces;
    }

    public List<String> getPointItems() {
        return pointItems;
    }

    public void setPointItems(List<String> pointItems) {
        this.pointItems = pointItems;
    }

    public List<String> getDataItems() {
        return dataItems;
    }

    public void setDataItems(List<String> dataItems) {
        this.dataItems = dataItems;
    }

    public String getTrack() {
        return track;
    }
    public void setTrack(String track) {
        this.track = track;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * costTime and tempTime are doubles here, while SportRecordUploadBean holds its costTime as a
     * String.
     */
    private double costTime;//公里用时
    private double tempTime;//临时公里用时
    public double getCostTime() {
        return costTime;
    }

    public void setCostTime(double costTime) {
        this.costTime = costTime;
    }

    public double getTempTime() {
        return tempTime;
    }

    public void setTempTime(double tempTime) {
        this.tempTime = tempTime;
    }
    private int rank;//积分排名

    private int beat;//心率
    public int getBeat() {
        return beat;
    }

    public void setBeat(int beat) {
        this.beat = beat;
    }
    private double newSpeed;//最新速度
    public double getNewSpeed() {
        return newSpeed;
    }

    public void setNewSpeed(double newSpeed) {
        this.newSpeed = newSpeed;
    }
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
    public String getWstatus() {
        return wstatus;
    }

    public void setWstatus(String wstatus) {
        this.wstatus = wstatus;
    }
    private String level;//等级
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPM() {
        return PM;
    }

    public void setPM(String pM) {
        PM = pM;
    }
    /**
     * Defaults to false. The accessor pair isChongFlag/setChongFlag makes the bean property
     * chongFlag under the usual boolean naming rule.
     */
    private boolean isChongFlag = false;
    public boolean isChongFlag() {
        return isChongFlag;
    }

    public void setChongFlag(boolean isChongFlag) {
        this.isChongFlag = isChongFlag;
    }
    /**
     * The clock parts are two-digit strings defaulting to "00". Setters store text as given
     * without padding, so setting "5" displays as 5, not 05.
     */
    private String hour = "00";//小时
    private String minute = "00";//分钟
    private String second = "00";//秒钟

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
    private boolean isPauseFlag = false;
    public boolean isPauseFlag() {
        return isPauseFlag;
    }

    public void setPauseFlag(boolean isPauseFlag) {
        this.isPauseFlag = isPauseFlag;
    }
    /**
     * Starts at 2.5 rather than 0, so a bean that never had it set still reports 2.5.
     */
    private double sugerSpeed = 2.5;
    public double getSugerSpeed() {
        return sugerSpeed;
    }

    public void setSugerSpeed(double sugerSpeed) {
        this.sugerSpeed = sugerSpeed;
    }

    /**
     * No setter compares against maxSpeed; any value set is kept, so keeping it the largest speed
     * is left to callers.
     */
    private double maxSpeed;

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    private double tempSpeed;

    public double getTempSpeed() {
        return tempSpeed;
    }

    public void setTempSpeed(double tempSpeed) {
        this.tempSpeed = tempSpeed;
    }

    /**
     * The temp step, distance, average speed and kcal values start at 0.0 and are set
     * independently. Nothing here derives them from the main totals.
     */
    private double tempStep;
    private double tempDistance;
    private double tempAvgSpeed;
    private double tempKcal;
    public double getTempStep() {
        return tempStep;
    }

    public void setTempStep(double tempStep) {
        this.tempStep = tempStep;
    }

    public double getTempDistance() {
        return tempDistance;
    }

    public void setTempDistance(double tempDistance) {
        this.tempDistance = tempDistance;
    }

    public double getTempAvgSpeed() {
        return tempAvgSpeed;
    }

    public void setTempAvgSpeed(double tempAvgSpeed) {
        this.tempAvgSpeed = tempAvgSpeed;
    }

    public double getTempKcal() {
        return tempKcal;
    }

    public void setTempKcal(double tempKcal) {
        this.tempKcal = tempKcal;
    }
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
    public double getFinishRate() {
        return finishRate;
    }

    /**
     * A value stored here lasts only until the next setStep or setTarget, which recompute
     * finishRate from step / target.
     */
    public void setFinishRate(float finishRate) {
        this.finishRate = finishRate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getStep() {
        return step;
    }

    /**
     * Recomputes finishRate on every call, so step 7000 with target 10000 gives 0.7. While target
     * is still its default 0, step 500 gives Infinity and step 0 gives NaN, because double
     * division by zero does not throw.
     */
    public void setStep(double step) {
        this.step = step;
        this.finishRate = (float) (step / target);
    }

    public double getTarget() {
        return target;
    }

    /**
     * Uses the same formula as setStep, so either may be called first: whichever of the two runs
     * last leaves finishRate matching both values. The ratio is not capped, so 12000 steps against
     * a 10000 target gives 1.2.
     */
    public void setTarget(double target) {
        this.target = target;
        this.finishRate = (float) (step / target);
    }

    public double getKal() {
        return kal;
    }

    public void setKal(double kal) {
        this.kal = kal;
    }
}
