/*
 * Holds two pairs of blood-sugar bounds as text, the bsKongfu pair and the bsCanhou2h pair, each
 * with a Down and an Up value.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 糖尿病相关指标
 *
 * @Description 包含空腹指标.餐后2小时指标
 */
public class SugerTargetBean implements Serializable {
    /**
     * No check keeps Down below Up, so anyone comparing a reading must parse both bounds and
     * handle null or non-numeric text.
     */
    private String bsKongfuDown;
    private String bsKongfuUp;
    private String bsCanhou2hUp;
    private String bsCanhou2hDown;

    public String getBsKongfuDown() {
        return bsKongfuDown;
    }

    public void setBsKongfuDown(String bsKongfuDown) {
        this.bsKongfuDown = bsKongfuDown;
    }

    public String getBsKongfuUp() {
        return bsKongfuUp;
    }

    public void setBsKongfuUp(String bsKongfuUp) {
        this.bsKongfuUp = bsKongfuUp;
    }

    public String getBsCanhou2hUp() {
        return bsCanhou2hUp;
    }

    public void setBsCanhou2hUp(String bsCanhou2hUp) {
        this.bsCanhou2hUp = bsCanhou2hUp;
    }

    public String getBsCanhou2hDown() {
        return bsCanhou2hDown;
    }

    public void setBsCanhou2hDown(String bsCanhou2hDown) {
        this.bsCanhou2hDown = bsCanhou2hDown;
    }

}
