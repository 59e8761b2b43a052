/*
 * Carries one history value bean under data. It reads null until setData is called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewSportHistoryBean implements Serializable{
    private NewSportHistoryValueBean data;

    public NewSportHistoryValueBean getData() {
        return data;
    }

    public void setData(NewSportHistoryValueBean data) {
        this.data = data;
    }
}
