/*
 * Collects what one line drawing needs: float series, date labels, colours, area data and names,
 * legend names, a font size, a top-head switch and a unit. Only dataList, dateList and colorList
 * can be read back through this class. All lists are stored by reference, so later edits to a
 * passed list show up here.
 */
package com.brinoto.member.bean;

import java.util.List;

public class LineBean {

	/**
	 * Each inner list is one series of values; nothing here checks that series lengths match
	 * dateList or colorList.
	 */
	private List<List<Float>> dataList;
	private List<String> dateList;
	private List<Integer> colorList;
	private List<AreaBean> areaDataList;
	private List<String> areaNameList;
	private List<String> legendNameList;
	private int fontSize;
	private boolean showTopHead;
	private String unit;

	public List<List<Float>> getDataList() {
		return dataList;
	}

	public void setDataList(List<List<Float>> dataList) {
		this.dataList = dataList;
	}

	public List<String> getDateList() {
		return dateList;
	}

	public void setDateList(List<String> dateList) {
		this.dateList = dateList;
	}

	public List<Integer> getColorList() {
		return colorList;
	}

	public void setColorList(List<Integer> colorList) {
		this.colorList = colorList;
	}

	public void setAreaDataList(List<AreaBean> areaDataList) {
		this.areaDataList = areaDataList;
	}

	public void setAreaNameList(List<String> areaNameList) {
		this.areaNameList = areaNameList;
	}

	public void setLegendNameList(List<String> legendNameList) {
		this.legendNameList = legendNameList;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setShowTopHead(boolean showTopHead) {
		this.showTopHead = showTopHead;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
