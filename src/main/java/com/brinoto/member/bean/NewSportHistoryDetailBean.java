/*
 * One day's entry in a sport history: a date string, distance, average speed, step count and
 * calories. Construction requires the date and step count. The other values are filled in
 * afterwards through setters.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportHistoryDetailBean implements Serializable{

    private String measuringDate;
    private float distance;
    private String avgSpeed;
    /**
     * Defaults to 0f, but the constructor always overwrites it with its float argument, autoboxed,
     * so it is non-null after construction unless setRealStepCnt(null) is called.
     */
    private Float realStepCnt = 0f;

    /**
     * A boxed Float with no default, so it reads null until setKilCalorie runs. Unboxing it before
     * then throws.
     */
    private Float kilCalorie;

    /**
     * Because this constructor is declared, Java generates no no-argument constructor for the
     * class. For example, new NewSportHistoryDetailBean(d, 1200f) stores d and a realStepCnt of
     * 1200.0, while distance stays 0 and avgSpeed stays null.
     */
    public NewSportHistoryDetailBean(String measuringDate, float realStepCnt) {
        this.measuringDate = measuringDate;
        this.realStepCnt = realStepCnt;
    }

    public Float getKilCalorie() {
        return kilCalorie;
    }

    public void setKilCalorie(Float kilCalorie) {
        this.kilCalorie = kilCalorie;
    }

    public String getMeasuringDate() {
        return measuringDate;
    }

    public void setMeasuringDate(String measuringDate) {
        this.measuringDate = measuringDate;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public Float getRealStepCnt() {
        return realStepCnt;
    }

    public void setRealStepCnt(Float realStepCnt) {
        this.realStepCnt = realStepCnt;
    }
}
