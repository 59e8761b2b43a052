/*
 * Wraps a single SugerTargetBean in the data field; getData returns null until setData is called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class SugerBean implements Serializable {
    private SugerTargetBean data;

    public SugerTargetBean getData() {
        return data;
    }

    public void setData(SugerTargetBean data) {
        this.data = data;
    }

}
