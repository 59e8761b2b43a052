/*
 * Wraps a list of MainRecordHistoryValueBean; it starts empty, and the getter returns the live
 * list that setRecordList replaces.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryBean {

	private List<MainRecordHistoryValueBean> recordList = new ArrayList<MainRecordHistoryValueBean>();
	
	public List<MainRecordHistoryValueBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MainRecordHistoryValueBean> recordList) {
		this.recordList = recordList;
	}


}
