/*
 * Aggregates blood pressure chart data: four counters and a list of per-reading points, all filled
 * through setters. The counters are not derived from items, so whoever fills the bean must keep
 * them consistent with the list.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压曲线BEAN
 */
public class ChartBloodBean {
    private int dbpCount = 0;// 舒张压统计
    private int sbpCount = 0;    // 收缩压统计
    private int normalCount = 0; // 正常统计数量
    private int highCount = 0;   // 偏高统计数量
    /**
     * Starts as an empty list, so getItems returns non-null unless setItems is passed null. The
     * getter returns the live list, and changes made through it affect this bean.
     */
    private List<ChartBloodBeanValue> items = new ArrayList<ChartBloodBeanValue>();

    public int getDbpCount() {
        return dbpCount;
    }

    public void setDbpCount(int dbpCount) {
        this.dbpCount = dbpCount;
    }

    public int getSbpCount() {
        return sbpCount;
    }

    public void setSbpCount(int sbpCount) {
        this.sbpCount = sbpCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getHighCount() {
        return highCount;
    }

    public void setHighCount(int highCount) {
        this.highCount = highCount;
    }

    public List<ChartBloodBeanValue> getItems() {
        return items;
    }

    public void setItems(List<ChartBloodBeanValue> items) {
        this.items = items;
    }


}
