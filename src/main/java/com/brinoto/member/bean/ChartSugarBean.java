/*
 * Aggregates blood sugar chart data: counters, averages and an HbA1c value kept as strings, and
 * URLs for trend, curve and pie images. It also holds two point lists, the per-reading items and
 * the bucketed buketItems. Every value is set from outside and none is computed from the lists, so
 * the caller filling this bean must keep counts, averages and lists consistent. Only getHba1c does
 * any work, filtering its value through Util.checkEmpty.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖曲线BEAN
 */
public class ChartSugarBean {
    private int measureCount = 0;// 测量总次数
    private int highCount = 0;// 高于次数
    private int lowCount = 0;    // 低于次数
    /**
     * Unlike the counters above, normalCount and sugarCount have no explicit initializer. As int
     * fields they still start at 0.
     */
    private int normalCount; // 正常统计数量
    private int sugarCount;// 血糖异常数量
    /**
     * The averages and URLs default to an empty string rather than null, so their getters return
     * "" when never set.
     */
    private String allAvg = "";// 平均值
    private String preAvg = ""; // 餐前平均值
    private String afterAvg = "";// 餐后平均值
    private String hba1c = "";//hba1c
    private String sugarTrendUrl = "";//血糖趋势
    private String sugarCurveUrl = "";//血糖七天曲线
    private String sugarUrl = "";//血糖七天饼图
    private String trendUrl = "";//糖化血红蛋白
    /**
     * Both lists start empty, and the getters hand out the live lists. Calling a setter with null
     * makes the matching getter return null.
     */
    private List<ChartSugarItembean> buketItems = new ArrayList<ChartSugarItembean>();
    private List<ChartSugarBeanValue> items = new ArrayList<ChartSugarBeanValue>();

    public String getSugarTrendUrl() {
        return sugarTrendUrl;
    }

    public void setSugarTrendUrl(String sugarTrendUrl) {
        this.sugarTrendUrl = sugarTrendUrl;
    }

    public String getTrendUrl() {
        return trendUrl;
    }

    public void setTrendUrl(String trendUrl) {
        this.trendUrl = trendUrl;
    }

    public String getSugarCurveUrl() {
        return sugarCurveUrl;
    }

    public void setSugarCurveUrl(String sugarCurveUrl) {
        this.sugarCurveUrl = sugarCurveUrl;
    }


    /**
     * Returns the stored value when Util.checkEmpty accepts it, and an empty string otherwise.
     * Appending "" yields a String with the same content.
     */
    public String getHba1c() {
        if (Util.checkEmpty(hba1c)) {
            return hba1c + "";
        } else {
            return "";
        }
    }

    public void setHba1c(String hba1c) {
        this.hba1c = hba1c;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getSugarCount() {
        return sugarCount;
    }

    public void setSugarCount(int sugarCount) {
        this.sugarCount = sugarCount;
    }

    public String getSugarUrl() {
        return sugarUrl;
    }

    public void setSugarUrl(String sugarUrl) {
        this.sugarUrl = sugarUrl;
    }

    public List<ChartSugarItembean> getBuketItems() {
        return buketItems;
    }

    public void setBuketItems(List<ChartSugarItembean> buketItems) {
        this.buketItems = buketItems;
    }


    public int getMeasureCount() {
        return measureCount;
    }

    public void setMeasureCount(int measureCount) {
        this.measureCount = measureCount;
    }

    public int getHighCount() {
        return highCount;
    }

    public void setHighCount(int highCount) {
        this.highCount = highCount;
    }

    public int getLowCount() {
        return lowCount;
    }

    public void setLowCount(int lowCount) {
        this.lowCount = lowCount;
    }

    public String getAllAvg() {
        return allAvg;
    }

    public void setAllAvg(String allAvg) {
        this.allAvg = allAvg;
    }

    public String getPreAvg() {
        return preAvg;
    }

    public void setPreAvg(String preAvg) {
        this.preAvg = preAvg;
    }

    public String getAfterAvg() {
        return afterAvg;
    }

    public void setAfterAvg(String afterAvg) {
        this.afterAvg = afterAvg;
    }

    public List<ChartSugarBeanValue> getItems() {
        return items;
    }

    public void setItems(List<ChartSugarBeanValue> items) {
        this.items = items;
    }

}
