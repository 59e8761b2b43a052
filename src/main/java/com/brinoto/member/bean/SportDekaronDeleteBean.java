/*
 * Describes one day of a challenge: the date as text, a state flag, and both sides' mileages as
 * doubles, which read 0.0 until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SportDekaronDeleteBean implements Serializable {
    private String pkDate;// 日期

    /**
     * Codes per the field note are 0 for no data, 1 for ordinary data and 2 for a finished
     * challenge. Being a String, the flag must be compared with equals, not ==.
     */
    private String flag;// 数据状态，0无数据，1标识一般数据，2标识PK已完成的数据

    private double myMileage;// 我的里程

    private double otherMileage;// 对方的里程

    public String getPkDate() {
        return pkDate;
    }

    public void setPkDate(String pkDate) {
        this.pkDate = pkDate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public double getMyMileage() {
        return myMileage;
    }

    public void setMyMileage(double myMileage) {
        this.myMileage = myMileage;
    }

    public double getOtherMileage() {
        return otherMileage;
    }

    public void setOtherMileage(double otherMileage) {
        this.otherMileage = otherMileage;
    }

}
