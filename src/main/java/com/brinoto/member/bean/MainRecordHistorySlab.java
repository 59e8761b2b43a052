/*
 * Wraps a list of MainRecordHistorySlabValue; it starts empty, and the getter returns the live
 * list that setRecordList replaces.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistorySlab {
	private List<MainRecordHistorySlabValue> recordList = new ArrayList<MainRecordHistorySlabValue>();

	public List<MainRecordHistorySlabValue> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MainRecordHistorySlabValue> recordList) {
		this.recordList = recordList;
	}
	
	
}
