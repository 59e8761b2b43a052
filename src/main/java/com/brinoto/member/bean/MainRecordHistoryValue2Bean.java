/*
 * One time bucket's entries, kept as two separate lists, valueArray and list. Both start empty and
 * are returned live.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryValue2Bean {
	/**
	 * Unlike the lists, the time bucket starts null, not empty.
	 */
	private String timeBucket;
	private List<MainRecordBasicBean> valueArray = new ArrayList<MainRecordBasicBean>();
	/**
	 * This list is independent of valueArray; filling one does not touch the other.
	 */
	private List<MainRecordBasicBean> list = new ArrayList<MainRecordBasicBean>();
	public String getTimeBucket() {
		return timeBucket;
	}
	public void setTimeBucket(String timeBucket) {
		this.timeBucket = timeBucket;
	}
	public List<MainRecordBasicBean> getValueArray() {
		return valueArray;
	}
	public void setValueArray(List<MainRecordBasicBean> valueArray) {
		this.valueArray = valueArray;
	}
	public List<MainRecordBasicBean> getList() {
		return list;
	}
	public void setList(List<MainRecordBasicBean> list) {
		this.list = list;
	}
	
	
	
}
