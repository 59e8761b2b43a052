/*
 * Pairs two strings, one for the selected and one for the unselected state. They are set either
 * through the two-argument constructor or through the setters.
 */
package com.brinoto.member.bean;

/**
 * 公告
 */
public class ButtomChangeSubBean {
    private String yes_select;
    private String no_select;

    /**
     * Leaves both fields null until the setters run.
     */
    public ButtomChangeSubBean() {
    }

    public ButtomChangeSubBean(String yes_select, String no_select) {
        this.yes_select = yes_select;
        this.no_select = no_select;
    }

    public String getYes_select() {
        return yes_select;
    }

    public void setYes_select(String yes_select) {
        this.yes_select = yes_select;
    }

    public String getNo_select() {
        return no_select;
    }

    public void setNo_select(String no_select) {
        this.no_select = no_select;
    }
}
