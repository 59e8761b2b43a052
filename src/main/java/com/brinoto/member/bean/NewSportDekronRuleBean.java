/*
 * Wraps one challenge rule bean under info, which is null until setInfo stores one.
 */
package com.brinoto.member.bean;

public class NewSportDekronRuleBean {

    private SportDekaronRuleBean info;

    public SportDekaronRuleBean getInfo() {
        return info;
    }

    public void setInfo(SportDekaronRuleBean info) {
        this.info = info;
    }
}
