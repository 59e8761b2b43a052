/*
 * Holds one day of step history: a date and a float step count, both set by the only constructor,
 * plus calorie and distance text. getRealDist turns the stored distance text into a two-decimal
 * figure after dividing it by 1000.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 运动历史记录解析
 */

public class SportHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String measuringDate;// 日期

    /**
     * The 0 initializer never survives construction, because the only constructor overwrites it.
     */
    private float realStepCnt = 0;// 步数
    private String kilCalorie;// 千卡
    private String distance;// 距离

    public SportHistoryBean(String measuringDate, float realStepCnt) {
        super();
        this.measuringDate = measuringDate;
        this.realStepCnt = realStepCnt;
    }

    public String getMeasuringDate() {
        return measuringDate;
    }

    public void setMeasuringDate(String measuringDate) {
        this.measuringDate = measuringDate;
    }

    public float getRealStepCnt() {
        return realStepCnt;
    }

    public void setRealStepCnt(float realStepCnt) {
        this.realStepCnt = realStepCnt;
    }

    public String getKilCalorie() {
        return kilCalorie;
    }

    public void setKilCalorie(String kilCalorie) {
        this.kilCalorie = kilCalorie;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Strips spaces, parses, divides by 1000 and formats to two decimals, so "1 234" becomes 1234
     * / 1000 = 1.234 and prints as 1.23. A null or unparseable distance throws inside the try and
     * leaves the 0.00 default. The decimal separator follows the default locale, so some locales
     * print 1,23.
     */
    public String getRealDist() {
        String realDist = "0.00";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            realDist = decimalFormat.format(Double.parseDouble(distance.replace(" ", "").trim()) / 1000);

        } catch (Exception e) {
        }
        return realDist;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
