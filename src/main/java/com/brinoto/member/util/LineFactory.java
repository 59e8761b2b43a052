/*
 * Computes value labels for a chart's vertical axis from series of float points. Each builder
 * scans every point for its extremes, pads them by fixed rules, stores the padded bounds in the
 * static LineUtil.MAX and LineUtil.MIN, and returns a HashMap from label value to a LineLeftBean
 * whose area flag marks labels taken from AreaBean ranges. The bounds are shared static state, so
 * the latest call decides them; the returned map keeps no key order, and equal label values
 * collapse into one entry.
 */
package com.brinoto.member.util;

import com.brinoto.member.bean.AreaBean;
import com.brinoto.member.bean.LineLeftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineFactory {

    /**
     * 根据数据集获取左边集合
     */
    public static Map<Float,LineLeftBean> getLeftList(List<List<Float>> dataList, List<AreaBean> areaDataList){
        // A non-null area list selects the area-aware getMaxAndMin, which adds each range's start
        // and end as labels; otherwise the plain four-label getMaxAndMin runs, not the five-label
        // getLeftList overload.
        Map<Float,LineLeftBean> leftData = null;
        if(areaDataList!=null){
            leftData=getMaxAndMin(dataList,areaDataList);
        }else{
            leftData=getMaxAndMin(dataList);
        }
        return leftData;
    }

    public static Map<Float,LineLeftBean> getLeftList(List<List<Float>> dataList){
        Map<Float,LineLeftBean> leftData = new HashMap<Float,LineLeftBean>();
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so max never
        // falls below it, and min starts at 0 so it never rises above 0; an empty list ends with
        // an axis of 0 to about 2.2.
        float 	max = Float.MIN_VALUE ,
                min = 0f,
                f1 = 0f,
                f2 = 0f,
                f3 = 0f;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).size(); j++) {
                if(dataList.get(i).get(j)>max){
                    max = dataList.get(i).get(j);
                }
                if(dataList.get(i).get(j)<min){
                    min =dataList.get(i).get(j);
                }
            }
        }
        // Max is padded twice, first by 2 below 20 or else by 10%, then by another 10%: a peak of
        // 50 becomes 55 then 60.5, giving labels 0, 15.125, 30.25, 45.375 and 60.5 when min is 0.
        if(max/10<2){
            max = max + 2;
        }else{
            max = max + max/10*1;
        }


        max = max+max/10;
        f1 = min +((max-min)/4*1) ;
        f2 = min +((max-min)/4*2) ;
        f3 = min +((max-min)/4*3) ;

        LineUtil.MAX = max;
        LineUtil.MIN = min;
        LineLeftBean LineBean1 = new LineLeftBean();
        LineBean1.setNumber(min);
        LineBean1.setArea(false);
        LineLeftBean LineBean2 = new LineLeftBean();
        LineBean2.setNumber(f1);
        LineBean2.setArea(false);
        LineLeftBean LineBean3= new LineLeftBean();
        LineBean3.setNumber(f2);
        LineBean3.setArea(false);
        LineLeftBean LineBean4 = new LineLeftBean();
        LineBean4.setNumber(f3);
        LineBean4.setArea(false);
        LineLeftBean LineBean5 = new LineLeftBean();
        LineBean5.setNumber(max);
        LineBean5.setArea(false);

        leftData.put(min, LineBean1);
        leftData.put(f1, LineBean2);
        leftData.put(f2, LineBean3);
        leftData.put(f3, LineBean4);
        leftData.put(max, LineBean5);

        return leftData;
    }


    public static Map<Float,LineLeftBean> getLeftList2(List<List<Float>> dataList){
        Map<Float,LineLeftBean> leftData = new HashMap<Float,LineLeftBean>();
        // Max starts at 10 and min stays 0, so the axis spans at least 0 to 11 and negative points
        // are ignored; a peak of 200 gives 220 and labels 0, 55, 110, 165 and 220.
        float 	max = 10 ,
                min = 0f,
                f1 = 0f,
                f2 = 0f,
                f3 = 0f;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).size(); j++) {
                if(dataList.get(i).get(j)>max){
                    max = dataList.get(i).get(j);
                }
            }
        }
        if(max<=0){
            max = 1000;
        }else{
            max = max + max/10;
        }


        f1 = min +((max-min)/4*1) ;
        f2 = min +((max-min)/4*2) ;
        f3 = min +((max-min)/4*3) ;

        LineUtil.MAX = max;
        LineUtil.MIN = min;
        LineLeftBean LineBean1 = new LineLeftBean();
        LineBean1.setNumber(min);
        LineBean1.setArea(false);
        LineLeftBean LineBean2 = new LineLeftBean();
        LineBean2.setNumber(f1);
        LineBean2.setArea(false);
        LineLeftBean LineBean3= new LineLeftBean();
        LineBean3.setNumber(f2);
        LineBean3.setArea(false);
        LineLeftBean LineBean4 = new LineLeftBean();
        LineBean4.setNumber(f3);
        LineBean4.setArea(false);
        LineLeftBean LineBean5 = new LineLeftBean();
        LineBean5.setNumber(max);
        LineBean5.setArea(false);

        leftData.put(min, LineBean1);
        leftData.put(f1, LineBean2);
        leftData.put(f2, LineBean3);
        leftData.put(f3, LineBean4);
        leftData.put(max, LineBean5);

        return leftData;
    }

    /**
     * 获取最大值和最小值
     */
    public static Map<Float,LineLeftBean> getMaxAndMin(List<List<Float>> dataList){
        Map<Float,LineLeftBean> dataMap = new HashMap<Float,LineLeftBean>();
        float 	max = Float.MIN_VALUE ,
                min = Float.MAX_VALUE,
                f1 = 0f,
                f2 = 0f;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).size(); j++) {
                if(dataList.get(i).get(j)>max){
                    max = dataList.get(i).get(j);
                }
                if(dataList.get(i).get(j) < min){
                    min = dataList.get(i).get(j);
                }
            }
        }
        // Max below 20 gains 2, otherwise 10%; min below 2, negatives included, becomes 0, from 2
        // to under 20 loses 2, otherwise loses 10%. Points from 30 to 90 give min 27 and max 99,
        // so the thirds below yield labels 27, 51, 75 and 99.
        if(max/10<2){
            max = max + 2;
        }else{
            max = max + max/10*1;
        }

        if(min < 2){
            min = 0;
        }else{
            if(min/10 < 2){
                min = min - 2;
            }else{
                min = min - min/10;
            }
        }

        f1 = min + ((max - min)/3*1);
        f2 = min + ((max - min)/3*2);

        LineUtil.MAX = max;
        LineUtil.MIN = min;
        LineLeftBean LineBean1 = new LineLeftBean();
        LineBean1.setNumber(min);
        LineBean1.setArea(false);
        LineLeftBean LineBean2 = new LineLeftBean();
        LineBean2.setNumber(f1);
        LineBean2.setArea(false);
        LineLeftBean LineBean3 = new LineLeftBean();
        LineBean3.setNumber(f2);
        LineBean3.setArea(false);
        LineLeftBean LineBean4 = new LineLeftBean();
        LineBean4.setNumber(max);
        LineBean4.setArea(false);

        dataMap.put(min, LineBean1);
        dataMap.put(f1, LineBean2);
        dataMap.put(f2, LineBean3);
        dataMap.put(max, LineBean4);

        return dataMap;
    }

    /**
     * 获取最大值和最小值
     */
    public static Map<Float,LineLeftBean> getMaxAndMin(List<List<Float>> dataList,List<AreaBean> areaDataList){
        Map<Float,LineLeftBean> dataMap = new HashMap<Float,LineLeftBean>();
        // Same scan and padding as the one-argument getMaxAndMin, widened to cover each area's
        // start and end, but with no evenly spaced labels between the bounds; areaDataList must
        // not be null.
        float 	max = Float.MIN_VALUE ,
                min = Float.MAX_VALUE;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).size(); j++) {
                if(dataList.get(i).get(j)>max){
                    max = dataList.get(i).get(j);
                }
                if(dataList.get(i).get(j) < min){
                    min = dataList.get(i).get(j);
                }
            }
        }
        for (int i = 0; i < areaDataList.size(); i++) {
            AreaBean areaBean = areaDataList.get(i);
            if(areaBean.getEnd()>max){
                max = areaBean.getEnd();
            }
            if(areaBean.getStart() < min){
                min = areaBean.getStart();
            }
        }
        if(max/10<2){
            max = max + 2;
        }else{
            max = max + max/10*1;
        }
        if(min < 2){
            min = 0;
        }else{
            if(min/10 < 2){
                min = min - 2;
            }else{
                min = min - min/10;
            }
        }

        LineUtil.MAX = max;
        LineUtil.MIN = min;
        LineLeftBean LineBean1 = new LineLeftBean();
        LineBean1.setNumber(max);
        LineBean1.setArea(false);
        LineLeftBean LineBean2 = new LineLeftBean();
        LineBean2.setNumber(min);
        LineBean2.setArea(false);
        LineLeftBean LineBean3 = null;
        LineLeftBean LineBean4 = null;

        // Area labels go in first and min and max last, so an area bound equal to a padded bound
        // is replaced by the area=false entry. Points 10 to 40 with an area 15 to 25 give plain
        // labels 8 and 44 and area labels 15 and 25.
        for (int i = 0; i < areaDataList.size(); i++) {
            LineBean3 =new LineLeftBean();
            LineBean4 = new LineLeftBean();
            LineBean3.setNumber(areaDataList.get(i).getStart());
            LineBean4.setNumber(areaDataList.get(i).getEnd());
            LineBean3.setArea(true);
            LineBean4.setArea(true);
            dataMap.put(LineBean3.getNumber(), LineBean3);
            dataMap.put(LineBean4.getNumber(), LineBean4);
        }

        dataMap.put(min, LineBean2);
        dataMap.put(max, LineBean1);

        return dataMap;
    }
    /**
     * Returns a new empty list on each call.
     */
    public static List<LineLeftBean> getLeftAreaList(){
        List<LineLeftBean> list = new ArrayList<LineLeftBean>();

        return list;
    }
}
