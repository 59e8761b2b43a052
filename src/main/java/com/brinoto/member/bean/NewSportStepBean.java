/*
 * Wraps one sport record bean under info, which is null until setInfo stores one.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportStepBean implements Serializable{

    private SportRecordBean info;

    public SportRecordBean getInfo() {
        return info;
    }

    public void setInfo(SportRecordBean info) {
        this.info = info;
    }
}
