/*
 * Carries one sport value bean under info. It reads null until setInfo stores one.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportBean implements Serializable{

    private NewSportValueBean info;

    public NewSportValueBean getInfo() {
        return info;
    }

    public void setInfo(NewSportValueBean info) {
        this.info = info;
    }
}
