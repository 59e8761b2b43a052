/*
 * One challenge entry between two participants, accountA and accountB, with day counters, chips, a
 * status code, its description and the viewer's result. It contains only storage and accessors.
 * The code strings are kept as given, and no state transition is enforced here.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportDekaronValueBean implements Serializable{
    /**
     * Both participant references are null until their setters run.
     */
    private DekronPersonBean accountA; //发起PK的人员信息
    private DekronPersonBean accountB; //接受PK的人员信息
    /**
     * startedDay, chips and complyDay are primitive ints and read 0 when never set.
     */
    private int startedDay;//开始日期 到当前是 第几天
    private int chips;//筹码
    /**
     * Status and result are Strings, so callers compare text such as "1", not numbers.
     */
    private String status;//状态 挑战中：1 B接受后：2
    private String statusDesc;//PK状态描述
    private String myPkResult;//我的PK结果 0 进行中 1赢 2输 3平局
    private int complyDay;//连续天数

    public String getMyPkResult() {
        return myPkResult;
    }

    public void setMyPkResult(String myPkResult) {
        this.myPkResult = myPkResult;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStartedDay() {
        return startedDay;
    }

    public void setStartedDay(int startedDay) {
        this.startedDay = startedDay;
    }

    public int getChips() {
        return chips;
    }

    public void setChips(int chips) {
        this.chips = chips;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public DekronPersonBean getAccountB() {
        return accountB;
    }

    public void setAccountB(DekronPersonBean accountB) {
        this.accountB = accountB;
    }

    public DekronPersonBean getAccountA() {
        return accountA;
    }

    public void setAccountA(DekronPersonBean accountA) {
        this.accountA = accountA;
    }

    public int getComplyDay() {
        return complyDay;
    }

    public void setComplyDay(int complyDay) {
        this.complyDay = complyDay;
    }
}
