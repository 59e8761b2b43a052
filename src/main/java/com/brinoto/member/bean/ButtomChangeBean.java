/*
 * Groups a list of image pairs with an end time and a background string. The fields are plain and
 * unchecked.
 */
package com.brinoto.member.bean;

import java.util.List;

/**
 * 公告
 */
public class ButtomChangeBean {
    private List<ButtomChangeSubBean> imageList;
    /**
     * Explicitly 0 until set. This class fixes no unit for it and never compares it with the
     * clock.
     */
    private long endTime = 0;
    private String backGroud;

    public List<ButtomChangeSubBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ButtomChangeSubBean> imageList) {
        this.imageList = imageList;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getBackGroud() {
        return backGroud;
    }

    public void setBackGroud(String backGroud) {
        this.backGroud = backGroud;
    }
}
