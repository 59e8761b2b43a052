/*
 * Holds weight chart data: an average kept as text and a list of weight points. The average is set
 * from outside, not computed from items.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重曲线BEAN
 */
public class ChartWeightBean {
    private String allAvg = "";// 平均值
    private List<ChartWeightBeanValue> items = new ArrayList<ChartWeightBeanValue>();

    public String getAllAvg() {
        return allAvg;
    }

    public void setAllAvg(String allAvg) {
        this.allAvg = allAvg;
    }


    public List<ChartWeightBeanValue> getItems() {
        return items;
    }

    public void setItems(List<ChartWeightBeanValue> items) {
        this.items = items;
    }
}
