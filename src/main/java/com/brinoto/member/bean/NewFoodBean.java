/*
 * Describes one food record: category, amount and consumption as Strings, a long time value, and
 * two UI state flags. Nothing here is computed. Each setter simply stores its argument.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class NewFoodBean implements Serializable{
    /**
     * These three Strings have no initializer and read null until set.
     */
    private String category;
    private String foodAmount;
    private String consumeHot;

    /**
     * Primitive long, so it reads 0 when never set, with no null state.
     */
    private long time;

    /**
     * Both flags start false. Their accessors are isOpen/setOpen and isAnimation/setAnimation,
     * which drop the "is" prefix in the setter names.
     */
    private boolean isOpen = false;
    private boolean isAnimation = false;

    /**
     * Starts as the string "4" rather than null or empty. getDuringTime returns that text until
     * setDuringTime replaces it.
     */
    private String duringTime = "4";

    public String getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(String duringTime) {
        this.duringTime = duringTime;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFoodAmount() {
        return foodAmount;
    }

    public void setFoodAmount(String foodAmount) {
        this.foodAmount = foodAmount;
    }

    public String getConsumeHot() {
        return consumeHot;
    }

    public void setConsumeHot(String consumeHot) {
        this.consumeHot = consumeHot;
    }
}
