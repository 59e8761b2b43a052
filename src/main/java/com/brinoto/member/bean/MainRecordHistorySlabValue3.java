package com.brinoto.member.bean;

import com.brinoto.member.util.Constant;

import java.util.ArrayList;

public class MainRecordHistorySlabValue3 {
	private int count = 0;
	private String recordId = "";
	private String groupName = "";
	private String timeBucket = "";
	private ArrayList<String> datas = new ArrayList<String>();
	public String getTimeBucket() {
		return timeBucket;
	}
	public void setTimeBucket(String timeBucket) {
		this.timeBucket = timeBucket;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public ArrayList<String> getDatas() {
		return datas;
	}
	/**
	 * Builds a new list on each call, adding the server's file address to every entry. datas
	 * itself is unchanged, an empty datas gives an empty list, and a null entry ends in "null".
	 */
	public ArrayList<String> getDatasAll() {
		ArrayList<String> newList = new ArrayList<String>();
		for(String s : datas){
			newList.add(Constant.URL_MAIN + "/files/" + s);
		}
		return newList;
	}
	public void setDatas(ArrayList<String> datas) {
		this.datas = datas;
	}
	
	
}
