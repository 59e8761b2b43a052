/*
 * Describes one bonus or coupon entry as text fields plus a numeric unit code. It has plain
 * getters and setters and no validation.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class BonusListDto implements Serializable {

    private String amountDesc;// 数值描述——减价
    /**
     * Stored separately from amountDesc. Neither value is computed from the other or from unit.
     */
    private String amountDescUse;//数值描述——现在使用的
    private String bonusExplain;// 优惠券说明——备注
    private String bonusName;// 优惠券名称
    private String bonusValue;// 使用条件
    /**
     * Free text. No date parsing or expiry check happens in this class.
     */
    private String deadline;// 有效期——有效期至什么日期
    /**
     * Left unset, unit is 0, which matches none of the listed codes. The setter accepts any int,
     * so values outside 1 to 3 are kept as given.
     */
    private int unit;//数值单位(1代表元；2代表%；3代表折(例97折传97))

    public String getAmountDescUse() {
        return amountDescUse;
    }

    public void setAmountDescUse(String amountDescUse) {
        this.amountDescUse = amountDescUse;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getBonusName() {
        return bonusName;
    }

    public void setBonusName(String bonusName) {
        this.bonusName = bonusName;
    }

    public String getBonusExplain() {
        return bonusExplain;
    }

    public void setBonusExplain(String bonusExplain) {
        this.bonusExplain = bonusExplain;
    }

    public String getBonusValue() {
        return bonusValue;
    }

    public void setBonusValue(String bonusValue) {
        this.bonusValue = bonusValue;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
