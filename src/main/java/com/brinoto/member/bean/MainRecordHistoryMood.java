/*
 * Wraps a list of MainRecordHistoryMoodValue; it starts empty, and the getter returns the live
 * list that setRecordList replaces.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryMood {
	private List<MainRecordHistoryMoodValue> recordList = new ArrayList<MainRecordHistoryMoodValue>();

	public List<MainRecordHistoryMoodValue> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MainRecordHistoryMoodValue> recordList) {
		this.recordList = recordList;
	}
	
	
}
