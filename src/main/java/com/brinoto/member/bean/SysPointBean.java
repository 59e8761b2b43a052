/*
 * Holds a user's total, frozen and available points as three Strings whose snake_case names carry
 * into the accessors. Nothing here computes available as total minus frozen, so each must be set
 * on its own.
 */
package com.brinoto.member.bean;

public class SysPointBean {

    private String total_points;
    private String frozen_points;
    private String available_points;

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public String getFrozen_points() {
        return frozen_points;
    }

    public void setFrozen_points(String frozen_points) {
        this.frozen_points = frozen_points;
    }

    public String getAvailable_points() {
        return available_points;
    }

    public void setAvailable_points(String available_points) {
        this.available_points = available_points;
    }


}
