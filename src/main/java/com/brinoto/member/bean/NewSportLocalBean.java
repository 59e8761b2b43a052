/*
 * Holds a single step value as a double, which defaults to 0.0 when never set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportLocalBean implements Serializable{
    private double step;


    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }
}
