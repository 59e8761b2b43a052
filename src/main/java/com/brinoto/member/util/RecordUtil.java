/*
 * Builds LineBean chart settings for health records: blood sugar, blood pressure, weight, calories
 * from diet and exercise, step counts and a generic sport chart. Each builder fills a legend,
 * named normal-range bands as AreaBean start and end values, line colors and a font size, then
 * hands over the caller's data and date labels. Font size depends on whether Util.getScreenWidth
 * reports at least 700 and on the from code of the calling screen. Only the sugar builder reshapes
 * its input first, merging its two series onto one shared, reverse-sorted label axis, which
 * changes the caller's lists in place.
 */
package com.brinoto.member.util;

import android.content.Context;

import com.brinoto.member.R;
import com.brinoto.member.bean.AreaBean;
import com.brinoto.member.bean.LineBean;
import com.brinoto.member.bean.NewSportHistoryDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 所谓的特殊处理都是在sugar 这个块上
 */
public class RecordUtil {
	
	/**
	 * type 是针对的血糖的
	 * from  是来自什么样子的界面
	 * 
	 * 不同界面文字大小不同
	 */
	public static LineBean getSugarBean(Context mContext, List<List<Float>> dataLists,
			List<String> bottomList1,List<String> bottomList2,int type ,int from) {
		LineBean bean = new LineBean();
		List<String> legendList = new ArrayList<String>();
		List<String> areaNameList = new ArrayList<String>();
		List<Integer> colorList = new ArrayList<Integer>();// 连线颜色集合
		List<AreaBean> areaDataList = new ArrayList<AreaBean>();
		
		// Runs before the bean is filled, so dataLists and bottomList1 are rewritten in place:
		// afterwards both series hold one value per merged label and bottomList1 holds those
		// labels. bottomList2 is only read and is never set on the bean.
		handlerSugarData(dataLists,bottomList1,bottomList2);
		
		// type 1 uses the band 3.9 to 6.1 mmol/L; any other type uses 3.9 to 7.8. Both branches
		// add two colors for one legend entry.
		if(type == 1){
			 
			 legendList.add("餐前");
			 areaNameList.add("正常区域        单位:mmol/L");
			 AreaBean ab1 = new AreaBean();
			 ab1.setStart(3.9f);
			 ab1.setEnd(6.1f);
			 areaDataList.add(ab1);
			 
			 colorList.add(mContext.getResources().getColor(R.color.common_blue));
			 colorList.add(mContext.getResources().getColor(R.color.common_red));
			
		}else{
			 
			 legendList.add("餐后");
			 areaNameList.add("正常区域        单位:mmol/L");
			 AreaBean ab1 = new AreaBean();
			 ab1.setStart(3.9f);
			 ab1.setEnd(7.8f);
			 areaDataList.add(ab1);
			 
			 colorList.add(mContext.getResources().getColor(R.color.common_blue));
			 colorList.add(mContext.getResources().getColor(R.color.common_red));
			 
		}
		
		bean.setShowTopHead(true);
		
		// At 700 or more, from 1 or 2 gives size 20 and any other from gives 26; below 700, from 1
		// gives 13, from 2 gives 10 and any other gives 17. from 2 also hides the top header at
		// either width.
		if(Util.getScreenWidth(mContext)>=700){
			
			if(from == 1 || from == 2){
				
				if(from == 2){
					bean.setShowTopHead(false);
				}
				
				bean.setFontSize(20);
			}else{
				
				bean.setFontSize(26);
			}
			
		}else{
			
			if(from == 1 || from == 2){
				
				if(from == 2){
					bean.setShowTopHead(false);
					bean.setFontSize(10);
				}else{
					bean.setFontSize(13);
				}

			}else{
				
				bean.setFontSize(17);
			}
			
		}
		
		bean.setUnit("mmol/L");
		bean.setLegendNameList(legendList);
		bean.setAreaNameList(areaNameList);
		bean.setColorList(colorList);
		bean.setDataList(dataLists);
		bean.setAreaDataList(areaDataList);
		bean.setDateList(bottomList1);
		
		return bean;
	}
	
	/**
	 * 不连线
	 * @param dataLists
	 * @param bottomList1
	 * @param bottomList2
	 */
	private static void handlerSugarData(List<List<Float>> dataLists,
			List<String> bottomList1,List<String> bottomList2) {
        
		
		// Merges the two series by label. Example: series 0 = [5.0, 6.0] on labels a, c and series
		// 1 = [7.0] on b; sorted labels a, b, c are reversed to c, b, a, giving series 0 = [6.0,
		// MIN, 5.0] and series 1 = [MIN, 7.0, MIN].
		TreeSet<String> tempSet = new TreeSet<String>();
		List<String> list= new ArrayList<String>();
		
		LinkedHashMap<String, Float> firstMap = new LinkedHashMap<String, Float>();
		LinkedHashMap<String, Float> secondMap = new LinkedHashMap<String, Float>();
		
		List<Float> firstList = new ArrayList<Float>();
		List<Float> secondList = new ArrayList<Float>();
		
		// Only indexes 0 and 1 of dataLists are read, each needing a label list at least as long
		// as its values; a repeated label within one series keeps its later value. Any series past
		// the second is dropped when dataLists is rebuilt.
		for(int i=0;i<dataLists.size();i++){
			for(int j=0;j<dataLists.get(i).size();j++){
				
				LinkedHashMap<String, Float> tempMap = new LinkedHashMap<String, Float>();
				
				if(i==0){
					firstMap.put(bottomList1.get(j), dataLists.get(i).get(j));
					tempSet.add(bottomList1.get(j));
				}else if(i==1){
					secondMap.put(bottomList2.get(j), dataLists.get(i).get(j));
					tempSet.add(bottomList2.get(j));
				}
			}
		}
		
		list.addAll(tempSet);
		// TreeSet sorts labels as plain strings, so the reversed list is in descending text order,
		// which follows time order only when the labels sort that way as text.
		Collections.reverse(list);
		
		for(String key:list){
			
			if(firstMap.containsKey(key)){
				firstList.add(firstMap.get(key));
			}else{
				// Float.MIN_VALUE is the smallest positive float, not a negative number; it fills
				// each label where that series has no reading.
				firstList.add(Float.MIN_VALUE);
			}
			
			if(secondMap.containsKey(key)){
				secondList.add(secondMap.get(key));
			}else{
				secondList.add(Float.MIN_VALUE);
			}
			
		}
		
		// The caller's lists are cleared and refilled rather than replaced, so the bean built
		// afterwards holds the merged data.
		dataLists.clear();
		dataLists.add(firstList);
		dataLists.add(secondList);
		bottomList1.clear();
		bottomList1.addAll(list);
	}

	/**
	 * 血压改造 线 和区域 出现在同一个界面上 这样的话 图就特殊处理了
	 * 不同界面文字大小不同
	 */
	public static LineBean getBloodPressureBean(Context mContext,
			List<List<Float>> dataLists, List<String> bottomList,int from) {

		LineBean bean = new LineBean();

		List<String> legendList = new ArrayList<String>();

		List<String> areaNameList = new ArrayList<String>();

		List<Integer> colorList = new ArrayList<Integer>();// 连线颜色集合

		List<AreaBean> areaDataList = new ArrayList<AreaBean>();

		// Legend, band and color lists share one order: the high-pressure series first, red, with
		// band 90 to 140, then the low-pressure series, blue, with band 60 to 90; dataLists should
		// follow the same order for the labels to match.
		legendList.add("高压");
		legendList.add("低压      单位:mmhg");
		
		areaNameList.add("高压正常范围");
		areaNameList.add("低压正常范围");

		AreaBean ab1 = new AreaBean();
		ab1.setStart(90f);
		ab1.setEnd(140f);
		AreaBean ab2 = new AreaBean();
		ab2.setStart(60f);
		ab2.setEnd(90f);

		areaDataList.add(ab1);
		areaDataList.add(ab2);

		colorList.add(mContext.getResources().getColor(R.color.common_red));
		colorList.add(mContext.getResources().getColor(R.color.common_blue));
		
		
		// from 1 gives 24 on screens of at least 700 and 15 otherwise; any other from gives 28 or
		// 18.
		if(Util.getScreenWidth(mContext)>=700){
			
			if(from == 1){
				bean.setFontSize(24);
			}else{
				bean.setFontSize(28);
			}
			 
		}else{
			
			if(from == 1){
				bean.setFontSize(15);
			}else{
				bean.setFontSize(18);
			}
			
		}

		bean.setUnit("mmgh");
		bean.setLegendNameList(legendList);
		bean.setAreaNameList(areaNameList);
		bean.setColorList(colorList);
		bean.setDataList(dataLists);
		bean.setAreaDataList(areaDataList);
		bean.setDateList(bottomList);

		return bean;

	}

	/**
	 * 不同界面文字大小不同
	 */
	public static LineBean getWeightBean(Context mContext,
			List<List<Float>> dataLists, List<String> bottomList,int from) {

		LineBean bean = new LineBean();

		List<String> legendList = new ArrayList<String>();
		List<String> areaNameList = new ArrayList<String>();
		List<Integer> colorList = new ArrayList<Integer>();
		List<AreaBean> areaDataList = new ArrayList<AreaBean>();

		legendList.add("体重");

		areaNameList.add("体重正常范围                单位:kg");

		// A single normal band from 53.5 to 69.4 kg, the same for every call since no user data is
		// read.
		AreaBean ab1 = new AreaBean();
		ab1.setStart(53.5f);
		ab1.setEnd(69.4f);

		areaDataList.add(ab1);

		colorList.add(mContext.getResources().getColor(R.color.common_blue));
		colorList.add(mContext.getResources().getColor(R.color.common_red));
		
		// Same font table as getBloodPressureBean: 24 or 15 for from 1, 28 or 18 otherwise.
		if(Util.getScreenWidth(mContext)>=700){
			
			if(from == 1){
				bean.setFontSize(24);
			}else{
				bean.setFontSize(28);
			}
			
			 
		}else{
			
			if(from == 1){
				bean.setFontSize(15);
			}else{
				bean.setFontSize(18);
			}
			
		}

		bean.setUnit("kg");
		bean.setLegendNameList(legendList);
		bean.setAreaNameList(areaNameList);
		bean.setColorList(colorList);
		bean.setDataList(dataLists);
		bean.setAreaDataList(areaDataList);
		bean.setDateList(bottomList);

		return bean;

	}

	/**
	 * Two series, diet then exercise, in kilocalories; areaNameList and areaDataList stay empty so
	 * no band is supplied, and the font size is a fixed 20 at any screen width.
	 */
	public static LineBean getHeatBean(Context mContext,
			List<List<Float>> dataLists, List<String> bottomList) {

		LineBean bean = new LineBean();

		List<String> legendList = new ArrayList<String>();

		List<String> areaNameList = new ArrayList<String>();

		List<Integer> colorList = new ArrayList<Integer>();// 连线颜色集合

		List<AreaBean> areaDataList = new ArrayList<AreaBean>();

		legendList.add("饮食");
		legendList.add("运动");

		colorList.add(mContext.getResources().getColor(R.color.common_blue));
		colorList.add(mContext.getResources().getColor(R.color.common_red));

		bean.setFontSize(20);

		bean.setUnit("千卡");

		bean.setLegendNameList(legendList);
		bean.setAreaNameList(areaNameList);
		bean.setColorList(colorList);
		bean.setDataList(dataLists);
		bean.setAreaDataList(areaDataList);
		bean.setDateList(bottomList);

		return bean;

	}

	/**
	 * Turns each record into one point, its real step count over its measuring date, in list
	 * order; unlike the other builders, no legend, unit or font size is set here.
	 */
	public static LineBean getSportStepBean(Context mContext,
			List<NewSportHistoryDetailBean> pDataLists) {

		LineBean bean = new LineBean();

		List<String> areaNameList = new ArrayList<String>();

		List<Integer> colorList = new ArrayList<Integer>();// 连线颜色集合

		List<AreaBean> areaDataList = new ArrayList<AreaBean>();

		List<List<Float>> dl = new ArrayList<List<Float>>();
		List<Float> dataList = new ArrayList<Float>();
		List<String> bottomList = new ArrayList<String>();

		colorList.add(mContext.getResources().getColor(R.color.common_blue));
		colorList.add(mContext.getResources().getColor(R.color.common_red));

		for (int i = 0; i < pDataLists.size(); i++) {
			NewSportHistoryDetailBean shb = pDataLists.get(i);
			dataList.add(shb.getRealStepCnt());
			bottomList.add(shb.getMeasuringDate());
		}
		dl.add(dataList);

		bean.setAreaNameList(areaNameList);
		bean.setColorList(colorList);
		bean.setDataList(dl);
		bean.setAreaDataList(areaDataList);
		bean.setDateList(bottomList);

		return bean;

	}

	/**
	 * Sets only the colors, a font size of 20 and the data; no labels, legend or bands are
	 * supplied.
	 */
	public static LineBean getSportBean(Context mContext,List<List<Float>> dataLists) {

		LineBean bean = new LineBean();

		List<Integer> colorList = new ArrayList<Integer>();// 连线颜色集合

		colorList.add(mContext.getResources().getColor(R.color.common_blue));
		colorList.add(mContext.getResources().getColor(R.color.common_red));

		bean.setFontSize(20);

		bean.setColorList(colorList);
		bean.setDataList(dataLists);

		return bean;

	}
	
	
	/**
	 * Orders "MM-dd HH:mm" strings by parsed time: 1 when the first is later, 0 when the two
	 * strings are identical or either fails to parse, and -1 otherwise, including different
	 * strings that parse to the same time.
	 */
	class MyComparator implements Comparator<String>{  
        @Override  
        public int compare(String o1, String o2) {  

            // The pattern has no year, so both strings parse into the same default year and only
            // month, day and time decide the order.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");  
          
            int flag = -1;  
      
            try {  
                long l1 = sdf.parse(o1).getTime();  
                long l2 = sdf.parse(o2).getTime();  
                if(l1>l2){  
                    flag = 1;  
                }else if(o1.equals(o2)){  
                    flag = 0;  
                }  
            } catch (Exception e) {  
              e.printStackTrace();
              flag = 0;
            }  
              
            return flag;  
        }  
    }  

}
